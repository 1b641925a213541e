package com.zenrarex.xk.main.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.app.filter.xkAppFilter;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.monitor.TopPackageMonitorManager;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.devicemanager.AdminMan;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.Activity_CheckOverlayPermission;
import com.zenrarex.xk.main.ui.block.View_Block;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.packagehistory.monitor.PackageHistoryMonitor;
import com.zenrarex.xk.site.filter.xkSiteFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The policy applied to the app in front: the block schedule, the phone's usable time (unless a
 * temporary permit runs), the parent's blocked apps, hidden video players and adult apps. The
 * apps permitted in lock time are never blocked. Each check also counts the minutes of use that
 * passed with the screen on, and records the app when the policy monitors them. Sites are checked
 * as the accessibility service reads them from the browser.
 */
public class BlockMonitor {
    private static final String KEY_USED_DATE = "UsedDate";
    private static BlockMonitor instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final xkAppFilter appFilter = new xkAppFilter();
    private final xkSiteFilter siteFilter = new xkSiteFilter();
    /** The uptime up to which use is counted; -1 until the first check. */
    private long countedAt = -1;

    private BlockMonitor(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE);
        appFilter.Init(this.context);
        appFilter.SetCacheEnable(true);
        siteFilter.Init(this.context);
        siteFilter.SetCacheEnable(true);
    }

    public static synchronized BlockMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BlockMonitor(context);
        }
        return instance;
    }

    /**
     * Reads the app in front and checks it, unless the overlay window already shows; with the
     * accessibility service or usage access turned off it asks for them back instead.
     */
    public void Check() {
        if (!xkInfo.IsRegist()) {
            return;
        }
        countUsedTime();
        if (xkViewManager.getInstance().IsView()) {
            return;
        }
        if (!xkAccessibilityService.IsAccessibilityEnabled()) {
            overlay().showRequestSettingsAccessibility();
            return;
        }
        if (TopPackageMonitorManager.hasUsageStatsManager(context) && !TopPackageMonitorManager.canGetUsageStats(context)) {
            overlay().showRequestSettingsUsageStatsManager();
            return;
        }
        String pkg = new TopPackageMonitorManager(context).getResult().getPkg();
        if (pkg != null && !pkg.equals(context.getPackageName()) && !pkg.equals(xkUtil.GetLauncherName())) {
            Check(pkg);
        }
    }

    public void Check(final String pkg) {
        PackageHistoryMonitor.Record(context, pkg);
        if (isPermitted(pkg)) {
            return;
        }
        if (xkMan.timeManager.GetTotalTime() >= prefs.getLong(xkService.KEY_TEMP_PERMIT_UNTIL, 0)) {
            String end = scheduleEnd();
            if (end != null) {
                overlay().BlockTimeSchedule(end);
                return;
            }
            if ("ON".equalsIgnoreCase(prefs.getString(xkService.KEY_LIMIT_PHONE, ""))
                    && prefs.getLong(xkService.KEY_USED_TIME, 0) >= xkInfo.GetLimitPhoneUseableTime()) {
                overlay().BlockLimitTime(String.format(ResourceManager.getInstance().getString(context, "formatBlockLimitTime"),
                        xkInfo.GetLimitPhoneUseableTime()));
                return;
            }
        }
        if (xkInfo.IsBlockApp() && isBlockedApp(pkg)) {
            overlay().BlockApp(pkg, "", false);
            return;
        }
        if (xkInfo.IsBlockVideo() && xkUtil.IsHiddenPlayer(pkg)) {
            overlay().BlockVideo(xkUtil.GetLauncherName(), View_Block.label(pkg));
            return;
        }
        if (xkInfo.IsBlockApp()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if ("Y".equals(new xkJSONParser(appFilter.IsAdult(appFilter.GetHash(pkg))).GetNodeValue("Adult"))) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                overlay().BlockApp(pkg, "", true);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * The address a browser shows: a site of the parent's list, or one that the filter server
     * marks adult, is blocked when the policy blocks sites; the service's own hosts never are.
     */
    public void CheckSite(final String url) {
        if (!xkInfo.IsRegist() || !xkInfo.IsBlockSite() || siteFilter.IsExceptionUrl(url) || xkViewManager.getInstance().IsView()) {
            return;
        }
        final String site = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("^(www\\.|m\\.)", "").toLowerCase();
        final String host = site.split("[/?#]")[0];
        xkJSONParser listed = new xkJSONParser(prefs.getString(xkService.KEY_SITES, "{}"));
        listed.SetTag("Site");
        for (int i = 0; i < listed.GetNodeCnt(); i++) {
            if (site.startsWith(listed.GetNodeArrayValue(i).toLowerCase())) {
                overlay().BlockSite(host, "", false, url);
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                xkJSONParser hash = new xkJSONParser(siteFilter.GetHash(url));
                xkJSONWriter hashes = new xkJSONWriter();
                hashes.CreateTag("Hash");
                for (String key : new String[] {"HostUrlHash", "SubUrlHash", "IPHash", "SubIPHash"}) {
                    if (!hash.GetNodeValue(key).isEmpty()) {
                        hashes.AddItem(hash.GetNodeValue(key));
                    }
                }
                hashes.InsertArray();
                if ("Y".equals(new xkJSONParser(siteFilter.IsAdult(hashes.GetJSONData())).GetNodeValue("Adult"))) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            overlay().BlockSite(host, "", true, url);
                        }
                    });
                }
            }
        }).start();
    }

    /** Steps within WALK_WINDOW_MS that count as walking. */
    static final int WALK_STEPS = 5;
    private static final long WALK_WINDOW_MS = 10 * 1000;
    private final java.util.ArrayDeque<Long> steps = new java.util.ArrayDeque<>();

    /**
     * A step of the step detector. Walking with the screen on shows the camera alert when the
     * policy asks for safe walking, or else the walking warning when it blocks walking and the app
     * may read the activity.
     */
    public void OnStep(long elapsedMs) {
        steps.addLast(elapsedMs);
        while (steps.size() > 0 && elapsedMs - steps.peekFirst() > WALK_WINDOW_MS) {
            steps.removeFirst();
        }
        if (steps.size() < WALK_STEPS || !xkInfo.IsRegist() || !xkUtil.IsScreenOn()) {
            return;
        }
        steps.clear();
        String pkg = new TopPackageMonitorManager(context).getResult().getPkg();
        if (xkInfo.IsUseSafeWalking() && pkg != null) {
            overlay().AlertSafeWalking(pkg);
        } else if (xkInfo.IsBlockWalking() && android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACTIVITY_RECOGNITION)
                == PackageManager.PERMISSION_GRANTED) {
            overlay().BlockWalking();
        }
    }

    /**
     * The settings page of the app's accessibility service in front, where it could be turned off:
     * blocked on a registered device unless the permission screens are running.
     */
    public void BlockTryDisableAccessibility() {
        if (xkInfo.IsRegist() && !AdminMan.getInstance().isPaused()) {
            overlay().blockTryDisableAccessibility();
        }
    }

    /** A store purchase window in front while the policy blocks in-app purchases. */
    public void BlockInApp(String type) {
        if (xkInfo.IsRegist()) {
            overlay().BlockInApp(type);
        }
    }

    private xkViewManager overlay() {
        return Activity_CheckOverlayPermission.overlay(context);
    }

    /** Now by the server clock, in the policy's time zone. */
    static Calendar now() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        now.setTimeInMillis(xkMan.timeManager.GetTotalTime());
        return now;
    }

    /**
     * The whole minutes since the last one counted (on the uptime clock, which stops in deep
     * sleep), added while the screen is on; a new day, or a new usable time, starts from 0.
     */
    private void countUsedTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        String today = format.format(new Date(xkMan.timeManager.GetTotalTime()));
        long used = prefs.getLong(xkService.KEY_USED_TIME, 0);
        if (!today.equals(prefs.getString(KEY_USED_DATE, today)) || xkInfo.IsLimitTimeUpdate()) {
            used = 0;
            xkInfo.SetLimitTimeUpdate(false);
        }
        long uptime = SystemClock.uptimeMillis();
        if (countedAt < 0) {
            countedAt = uptime;
        }
        long minutes = (uptime - countedAt) / 60000;
        countedAt += minutes * 60000;
        if (xkUtil.IsScreenOn()) {
            used += minutes;
        }
        prefs.edit().putLong(xkService.KEY_USED_TIME, used).putString(KEY_USED_DATE, today).commit();
    }

    /** The end ("HH:mm") of the enabled schedule that holds this minute, or null. */
    private String scheduleEnd() {
        Calendar now = now();
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        xkJSONParser parser = new xkJSONParser(xkAppTimeController.GetInstance(context, null).GetBlockTimeScheduleData());
        parser.SetTag("Items");
        for (int i = 0; i < parser.GetNodeCnt(); i++) {
            String days = parser.GetNodeArrayValue(i, "DayOfWeek");
            int start = parser.GetNodeArrayValue_Int(i, "Start_Time");
            int end = parser.GetNodeArrayValue_Int(i, "End_Time");
            if ("Enable".equalsIgnoreCase(parser.GetNodeArrayValue(i, "Status")) && days.length() > day
                    && days.charAt(day) == '1' && start <= minute && minute < end) {
                return String.format("%02d:%02d", end / 60, end % 60);
            }
        }
        return null;
    }

    private boolean isPermitted(String pkg) {
        xkJSONParser parser = new xkJSONParser(xkAppTimeController.GetInstance(context, null).GetUserPermitAppData());
        parser.SetTag("PackageName");
        for (int i = 0; i < parser.GetNodeCnt(); i++) {
            if (pkg.equals(parser.GetNodeArrayValue(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean isBlockedApp(String pkg) {
        xkJSONParser parser = new xkJSONParser(xkAppTimeController.GetInstance(context, null).GetAppListData());
        parser.SetTag("App");
        for (int i = 0; i < parser.GetNodeCnt(); i++) {
            if (pkg.equals(parser.GetNodeArrayValue(i, "PackageName"))) {
                return "true".equalsIgnoreCase(parser.GetNodeArrayValue(i, "Block"));
            }
        }
        return false;
    }
}
