/*
 * Provides static helpers that the rest of the app calls to inspect the device and to steer what
 * is in front of the user: package and version lookups, process and service checks, home-screen
 * navigation, device identifiers and toast display. Nearly every helper reads the shared
 * appContext, so SetContext must be called before them. Results that are costly or fixed are
 * cached in static fields on first use: the Settings package, the system SMS and dialer lists, and
 * the launcher tables. Toasts go through the static messageHanlder so callers on any thread can
 * ask for one, and the whitelist checks obey flags that setWhitelistPolicy loads.
 */
package com.zenrarex.xk.commonlib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrarex.xk.commonlib.exception.ActivityManagerNullPointerException;
import com.zenrarex.xk.commonlib.image.SaveImage;
import com.zenrarex.xk.commonlib.internal.MD5;
import com.zenrarex.xk.commonlib.monitor.TopPackageMonitorManager;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.commonui.toast.xkToast;
import com.zenrarex.xk.main.ui.Activity_CheckOverlayPermission;
import com.zenrarex.xk.main.ui.xkViewManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class xkUtil {
    /**
     * Holds the identifier last taken from preferences or ANDROID_ID so GetDeviceID can skip
     * repeated lookups; the telephony identifier is never stored here.
     */
    private static String cachedDeviceId = "";
    /**
     * Shared by almost every method and null until SetContext runs; methods that dereference it
     * outside a try block then throw.
     */
    private static Context appContext;
    /**
     * The single toast reused by the MsgShowToast branch, so a new message replaces the text of
     * the one already on screen; ToastCancel hides it.
     */
    private static Toast toast;
    /**
     * Cached by GetSettingsPackageName; it stays null after a failed resolution, so the next call
     * tries again.
     */
    private static String settingsPackageName;
    /**
     * Sorted list of launcher packages, searched with Collections.binarySearch by
     * isLauncherActivity and isSearchableLauncher; initLauncherTables builds it under
     * launcherLock.
     */
    private static ArrayList<String> launcherPackages;
    /**
     * Maps a launcher package to its sorted list of search activities; a package that is in
     * launcherPackages but has no entry here makes isLauncherActivity return false.
     */
    private static Map<String, ArrayList<String>> launcherSearchActivities;
    private static Map<String, ArrayList<String>> launcherWebActivities;
    /**
     * Policy switches read at the start of isCallerApp, isContactsApps and isSystemMessageApp;
     * these defaults hold until setWhitelistPolicy replaces them with remote values.
     */
    private static boolean whitelistCallerEnabled = true;
    private static boolean whitelistContactEnabled = false;
    private static boolean whitelistMessageEnabled = true;
    /**
     * Sorted caches of the system SMS and dialer packages, filled when first needed; if the
     * builder returns null, the cache stays null and is rebuilt on the next call.
     */
    private static ArrayList<String> smsApps;
    private static ArrayList<String> dialerApps;
    /**
     * Guards the lazy creation and the reads of the launcher tables so two threads cannot build
     * them at the same time.
     */
    private static final Object launcherLock = new Object();
    /**
     * State for the double-press check in IsFinish: the flag marks that a first press is pending,
     * and firstPressTime records when it happened, in milliseconds.
     */
    private static boolean pendingFinish;
    private static long firstPressTime;


    /**
     * Queries the activities that handle SENDTO with an sms: URI. The package name is overwritten
     * on each pass, so the result depends only on the last entry, and an empty query result leaves
     * the empty string and returns false.
     */
    public static boolean AvailableSMS(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        ArrayList<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
        String smsPackageName = "";
        for (int i = 0; i < resolveInfos.size(); i++) {
            smsPackageName = resolveInfos.get(i).activityInfo.applicationInfo.packageName;
            activityInfos.add(resolveInfos.get(i).activityInfo);
        }
        return smsPackageName != null && !smsPackageName.equals("");
    }

    /**
     * Posts a short toast through messageHanlder without checking overlay permission. The handler
     * builds a new Toast each time and ignores the stored time of 0, so debug messages never
     * replace the shared toast.
     */
    public static void DebugShowToast(String strMsg) {
        final Message msg = messageHanlder.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString(defstrMessage, strMsg);
        bundle.putInt(defnTime, 0);
        msg.setData(bundle);
        msg.what = xkUtil.MsgDebugShowToast;
        messageHanlder.sendMessage(msg);
    }

    /**
     * Asks the system to kill the package's background processes; any exception is swallowed and
     * nothing is reported back.
     */
    public static void ForceKillApp(String pkgName) {
        try {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(pkgName);
        } catch ( Exception e ) {
        }
    }

    /**
     * Returns this app's versionName, or the empty string when the name is null or the package
     * lookup fails.
     */
    public static String GetAppVersion() {
        String version = "";
        try {
            PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (pkgInfo.versionName != null) {
                version = pkgInfo.versionName;
            }
        } catch ( PackageManager.NameNotFoundException e ) {
        }
        return version;
    }

    /**
     * Returns -1 when the lookup fails, while GetPackageNameToVersionCode returns 0 for a missing
     * package.
     */
    public static int GetAppVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pkgInfo.versionCode;
        } catch ( PackageManager.NameNotFoundException e ) {
        }
        return versionCode;
    }

    /**
     * Applies one bold span from index 0 to the string's length, so the whole text is bold;
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unbolded.
     */
    public static SpannableStringBuilder GetBoldText(String strData) {
        SpannableStringBuilder spannabletext = new SpannableStringBuilder(strData);
        spannabletext.setSpan(new StyleSpan(Typeface.BOLD), 0, strData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannabletext;
    }

    public static Context GetContext() {
        return appContext;
    }

    /**
     * Formats epoch milliseconds as a date in the device's default time zone; for example, 0 gives
     * 1970-01-01 when that zone is UTC. Errors yield the empty string.
     */
    public static String GetDateToString(long time) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.format(new Date(time));
        } catch ( Exception e ) {
        }
        return date;
    }

    /**
     * Tries its sources in a fixed order and returns the first non-empty one: the telephony device
     * ID, the in-memory cache, the value stored through xkPreference, and last ANDROID_ID, which
     * is then written back to preferences so later runs reuse it.
     */
    public static String GetDeviceID() {
        String deviceId = "";
        // From Android R on, the telephony branch is skipped, and the method goes straight to the
        // cached or stored values.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
        } else {
            deviceId = "";
        }

        if (deviceId != null && !"".equalsIgnoreCase(deviceId))
            return deviceId;

        if (cachedDeviceId != null && !"".equalsIgnoreCase(cachedDeviceId))
            return cachedDeviceId;

        // Preferences are read only while the in-memory cache is empty, so after the first
        // successful call this branch no longer runs.
        xkPreference pref = new xkPreference(appContext);
        cachedDeviceId = pref.GetDeviceID();

        if (cachedDeviceId != null && !"".equalsIgnoreCase(cachedDeviceId))
            return cachedDeviceId;

        // The value is written to preferences with no emptiness check; if it is empty, the next
        // call repeats the preference and ANDROID_ID reads because the checks above fail again.
        cachedDeviceId = Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        pref.SetDeviceID(cachedDeviceId);

        return cachedDeviceId;
    }

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Renders the package icon to a file whose path is derived from the MD5 of the package name,
     * then returns the MD5 of that file's bytes. Any failure, including an unknown package or a
     * failed save, yields the empty string.
     */
    public static String GetIconHash(String pkgName) {
        try {
            PackageManager pm = appContext.getPackageManager();
            Drawable icon = pm.getApplicationIcon(pkgName);
            String path = xkFileMan.GetAppIconFilePath(appContext, MD5.GetMD5(pkgName));
            if(!SaveImage.SaveBitmap(path, icon)) {
                return "";
            }
            String hash = MD5.GetFileMD5(path);
            File f = new File(path);
            // deleteOnExit defers removal until the VM ends, so the icon file stays on disk while
            // the process lives.
            f.deleteOnExit();

            return hash;
        } catch ( Exception e) {
            return "";
        }
    }

    /**
     * Returns the importance of the first running process whose name matches case-insensitively; 0
     * is returned when none matches or the lookup throws.
     */
    public static int GetImportance(String str) {
        try{
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

            for( ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses() )
            {
                if( appProcess.processName.equalsIgnoreCase(str)) {
                    return appProcess.importance;
                }
            }
        } catch ( Exception e ) {
        }

        return 0;
    }

    /**
     * Resolves the default home activity. A null result or a package named "android" falls back to
     * the first home handler returned by queryIntentActivities.
     */
    public static String GetLauncherName() {
        PackageManager pm = appContext.getPackageManager();
        String homePackage = null;
        Intent intentLauncher = new Intent(Intent.ACTION_MAIN, null);
        intentLauncher.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = pm.resolveActivity(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            homePackage = resolveInfo.activityInfo.packageName;
        }

        if(homePackage == null || homePackage.equalsIgnoreCase("android")) {
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
            if(resolveInfos != null && resolveInfos.size() > 0) {
                homePackage = resolveInfos.get(0).activityInfo.packageName;
            }
        }

        // Can still be null when no home handler is found by either lookup.
        return homePackage;
    }

    /**
     * Lists every package that handles the HOME intent except the Settings package.
     * GetSettingsPackageName caches its answer, so calling it on each iteration costs one
     * resolution overall.
     */
    @SuppressLint("WrongConstant")
    public static ArrayList<String> GetLauncherNames() {
        ArrayList<String> launchers = new ArrayList<String>();
        PackageManager pm = appContext.getPackageManager();
        Intent intentLauncher = new Intent(Intent.ACTION_MAIN, null);
        intentLauncher.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resolveInfo.size(); i++) {
            String launcherPackageName = resolveInfo.get(i).activityInfo.packageName;
            String settingsPackageName = GetSettingsPackageName();
            if ((settingsPackageName == null) || (!settingsPackageName.equals(launcherPackageName))) {
                launchers.add(launcherPackageName);
            }
        }

        return launchers;
    }

    /**
     * Reports "Wifi" only when the Wi-Fi network info says connected; any other state, including
     * no connection at all, is reported as "Data".
     */
    public static String GetNetworkConnectType() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeWIFI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ( activeWIFI.isConnected() ) {
            return "Wifi";
        } else {
            return "Data";
        }
    }

    /**
     * Returns the network operator name from telephony, or the empty string when it is null or the
     * service call throws.
     */
    public static String GetNetworkOperatorName() {
        String operatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String tOperatorName = telephonyManager.getNetworkOperatorName();
            if (tOperatorName != null) {
                operatorName = tOperatorName;
            }
        } catch ( Exception e ) {
        }
        return operatorName;
    }

    public static String GetOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the application label as loaded by the package manager, or the empty string when the
     * package is not installed.
     */
    public static String GetPackageNameToLabelName(String pkgName) {
        String appName = "";
        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            appName = String.valueOf(ai.loadLabel(pm));
        } catch ( PackageManager.NameNotFoundException e ) {
        }
        return appName;
    }

    /**
     * A package whose versionName is null makes this return null, whereas GetAppVersion returns
     * the empty string in that case; a missing package returns the empty string.
     */
    public static String GetPackageNameToVersion(String pkgName) {
        String version = "";
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (info != null) {
                version = info.versionName;
            }
        }catch ( PackageManager.NameNotFoundException e ) {
        }

        return version;
    }

    /**
     * Returns 0 for a package that is not installed.
     */
    public static int GetPackageNameToVersionCode(String pkgName) {
        int versioncode = 0;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (info != null) {
                versioncode = info.versionCode;
            }
        }catch ( PackageManager.NameNotFoundException e ) {
        }

        return versioncode;
    }

    /**
     * Reads the line-1 number only when the permission for the running SDK has been granted. No
     * permission is checked below M, READ_PHONE_STATE is checked from M up to R, and
     * READ_PHONE_NUMBERS from R on; without it the result stays empty.
     */
    public static String GetPhoneNum() {
        String strTelNum = "";
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            strTelNum = telephonyManager.getLine1Number();
        }
        else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            if ( appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ) {
                strTelNum = telephonyManager.getLine1Number();
            }
        }
        else
        {
            if ( appContext.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ) {
                strTelNum = telephonyManager.getLine1Number();
            }
        }

        if (strTelNum == null) {
            strTelNum = "";
        }
        // A leading +82 is replaced by a single 0; for example, +821012345678 becomes 01012345678.
        // Numbers with any other prefix, or shorter than three characters, are returned as read.
        if (strTelNum.length() >= 3)
        {
            String strNationCode = strTelNum.substring(0, 3);
            if (strNationCode.equalsIgnoreCase("+82")) {
                strTelNum = "0" + strTelNum.substring(3);
            }
        }
        return strTelNum;
    }

    /**
     * Resolves which package handles the system Settings action and caches it. A null
     * ComponentName throws inside the try, which leaves the cache null.
     */
    public static String GetSettingsPackageName(){
        if (settingsPackageName == null) {
            PackageManager pm = appContext.getPackageManager();
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            try {
                long t = System.currentTimeMillis();
                ComponentName info = settingsIntent.resolveActivity(pm);
                settingsPackageName = info.getPackageName();
            } catch (Exception e) {
                settingsPackageName = null;
            }
        }
        return settingsPackageName;
    }

    /**
     * Formats with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A null Long fails
     * while unboxing inside the try and yields the empty string.
     */
    public static String GetTimeToString(Long time)
    {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.format(new Date(time));
        } catch ( Exception e ) {
        }
        return date;
    }

    /**
     * A null date makes format throw; the exception is caught and the empty string is returned.
     */
    public static String GetTimeToString(Date date)
    {
        String strDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strDate = format.format(date);
        } catch ( Exception e ) {
        }
        return strDate;
    }

    /**
     * Formats the current moment with the same yyyy-MM-dd HH:mm:ss pattern and default time zone.
     */
    public static String GetTimeToString()
    {
        String strDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strDate = format.format(new Date());
        } catch ( Exception e ) {}
        return strDate;
    }

    /**
     * Returns the ID of the default time zone, such as "Europe/London".
     */
    public static String GetTimeZone() {
        String tz = TimeZone.getDefault().getID();
        Time time = new Time(tz);
        return tz;
    }

    /**
     * Returns the first of up to 10 recent tasks that has at least one running activity, or null
     * when the list is empty or no task qualifies.
     */
    public static RunningTaskInfo GetTopRunningTaskInfo() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Iterate the runningTask to get running APPLICATION (numRunning > 0)
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        RunningTaskInfo info;
        if (taskList.size() == 0) {
            return null;
        }

        for (int i = 0; i < taskList.size(); i++) {
            info = taskList.get(i);
            if (info.numRunning > 0) {
                return info;
            }
        }
        return null;
    }

    /**
     * Starts the exact component in a fresh task: CLEAR_TASK wipes any existing task for it, and
     * EXCLUDE_FROM_RECENTS keeps it out of the recents list. NEW_TASK is needed to start an
     * activity from a context that is not an Activity.
     */
    public static void GoComponent(ComponentName component) {
        try {
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        } catch (Exception e1) {
            // If the explicit start throws, the package's launcher intent is tried instead; a
            // package with no launcher entry is skipped without any signal.
            try {
                PackageManager pm = appContext.getPackageManager();
                Intent mIntent = pm.getLaunchIntentForPackage(component.getPackageName());
                if (mIntent != null) {
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    appContext.startActivity(mIntent);
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Shorthand for two attempts 500 ms apart, with an empty type label.
     */
    public static void GoHome() {
        GoHome(2, 500, "");
    }

    /**
     * Implements a press-twice-to-confirm check: the first call shows str and opens a 2000 ms
     * window, and a second call within that window returns true and hides the toast. For example,
     * a first press at 10000 ms and a second at 11500 ms gives 11500 <= 12000, so true; a call
     * after the timer has reset the flag starts a new window instead.
     */
    public static boolean IsFinish(String str) {
        if (pendingFinish == false)
        {
            pendingFinish = true;

            firstPressTime = Calendar.getInstance().getTimeInMillis();

            xkUtil.ShowToast(str);

            // Each first press starts a new Timer thread; its task resets the flag and ends it.
            final Timer mTimer = new Timer();
            TimerTask myTask = new TimerTask() {
                @Override
                public void run() {
                    pendingFinish = false;
                    mTimer.cancel();
                }
            };

            // After defTimerDelay the task clears pendingFinish, so any later call counts as a new
            // first press.
            mTimer.schedule(myTask, xkUtil.defTimerDelay);
        } else {
            // The flag is cleared before the time test, so a second press that comes too late
            // still resets the state and returns false.
            pendingFinish = false;

            long currentTime = Calendar.getInstance().getTimeInMillis();

            if (currentTime <= (firstPressTime + xkUtil.defTimerDelay))  {
                xkUtil.ToastCancel();
                return true;
            }
        }

        return false;
    }

    //Hidden Player 확인 with Empty Activity
    public static boolean IsHiddenPlayer(String pkgName) {
        /*
         * <intent-filter>
         *  <action android:name="android.intent.action.VIEW"></action>
         *  <category android:name="android.intent.category.DEFAULT" />
         *  <category android:name="android.intent.category.BROWSABLE" />
         *  <data android:scheme="file"></data>
         *  <type android:mimeType="video/*" /> 
         * </intent-filter>
         */
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String filePath = "file:///android_asset/empty.mp4";
        Uri url = Uri.parse(filePath);
        intent.setDataAndType(url, "video/*");

        PackageManager pm = appContext.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // 감시 대상 패키지 이면서, 실행 가능한 목록에 없으면 숨어서 효과를 보고 있는 패키지로 판단한다.
            // 감시 대상목록이 실행 가능한 목록이면 Hidden되지 않은 정상 패키지이다.

            Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
            // A match means pkgName is among the video handlers yet has no launcher entry. When
            // pkgName handles no video, or it has a launcher intent, the loop ends and false is
            // returned. The launch intent is looked up again for every handler, but it does not
            // change within one call.
            if ((launchIntent == null) && (pkgName.equals(resolveInfo.activityInfo.packageName))) {
                return true;
            }
        }

        return false;
    }

    /**
     * True while the lock screen restricts input; any exception, including one from a null
     * appContext, yields false.
     */
    public static boolean IsKeyguard() {
        try {
            KeyguardManager myKM = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (myKM.inKeyguardRestrictedInputMode()) {
                return true;
            } else {
                return false;
            }
        } catch ( Exception e ) {
        }
        return false;
    }

    /**
     * Returns true when packageName is one of the installed home apps and activityName is not one
     * of that launcher's listed search activities; for packages that are not launchers it returns
     * false.
     */
    public static boolean IsLauncher(String packageName, String activityName) {
        ArrayList<String> launchers = GetLauncherNames();
        for (int i = 0; i < launchers.size(); i++) {
            String launcherPackageName = launchers.get(i);
            if (packageName.equalsIgnoreCase(launcherPackageName)) {
                boolean result = isLauncherActivity(packageName, activityName);
                // isLauncherActivity reports a listed search activity, so the result is negated: a
                // search screen inside a launcher does not count as the launcher.
                result = !result;
                return result;
            }
        }
        return false;
    }

    /**
     * Reports root when the installed-package list contains any of the listed package names;
     * failing that, it reports root when starting the su command does not throw.
     */
    public static boolean IsRooting() {
        boolean result = false;

        List<String> strList = new ArrayList<String>();
        strList.add("com.noshufou.android.su");
        strList.add("com.thirdparty.superuser");
        strList.add("eu.chainfire.supersu");
        strList.add("com.koushikdutta.superuser");
        strList.add("com.zachspong.temprootremovejb");
        strList.add("com.ramdroid.appquarantine");

        try {
            // Runs the pm shell command and reads all of its output into one string. The check is
            // a substring match, so a package whose name contains a listed name also matches.
            Process proc = Runtime.getRuntime().exec("pm list packages");
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];
            int cnt;

            while ((cnt = br.read(buf)) > 0) {
                sb.append(buf, 0, cnt);
            }

            br.close();
            String tmp = sb.toString();
            for (int i = 0; i < strList.size(); i++) {
                String str = strList.get(i);
                if (tmp.contains(str)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        if (!result) {
            try {
                // Only whether exec throws matters here; the process is not waited on. An
                // exception leaves the result false.
                Runtime.getRuntime().exec("su");

                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns true when any running process has this name, compared case-insensitively; exceptions
     * give false.
     */
    public static boolean IsRunningApp(String processName) {

        try {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

            // 동일한 프로세스가 리스트 최상위에 보여도, 전면에서 동작하는 힌트가 되지 않는다.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.processName.equalsIgnoreCase(processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the screen state from PowerManager; throws if SetContext has not run.
     */
    public static boolean IsScreenOn() {
        PowerManager manager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        return manager.isScreenOn();
    }

    /**
     * Works like IsLauncher but tests only the default home package from GetLauncherName; a null
     * from that call makes the comparison false.
     */
    public static boolean IsSettingHomeScreen(String packageName, String activityName) {
        if (packageName.equalsIgnoreCase(xkUtil.GetLauncherName())) {
            boolean result = isLauncherActivity(packageName, activityName);
            result = !result;
            return result;
        }
        return false;
    }

    /**
     * Kills a matching process only when its importance is at or beyond IMPORTANCE_BACKGROUND,
     * where a larger number means less important. A more important process is left alone and false
     * is returned, as it is for a missing process or any exception.
     */
    public static boolean KillApp(String pkgName) {
        boolean isalive = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equalsIgnoreCase(pkgName)) {
                    if (appProcess.importance >=  RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        isalive = true;
                        mActivityManager.killBackgroundProcesses(pkgName);
                    }
                    // Stops at the first name match, whether or not the process was killed.
                    break;
                }
            }
        } catch ( Exception e ) {
        }

        return isalive;
    }

    /**
     * Returns an answer only on OS levels that xkVerCheck.IsOS_Low reports as below Lollipop,
     * scanning up to 25 tasks for one topped by this app with running activities; on every other
     * level it returns false.
     */
    public static Boolean MyPackageIsRunning() {
        if (xkVerCheck.IsOS_Low(Build.VERSION_CODES.LOLLIPOP)) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Iterate the runningTask to get running APPLICATION (numRunning > 0)
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(25);
            RunningTaskInfo info;
            if (taskList.size() == 0) {
                return false;
            }
            for (int i = 0; i < taskList.size(); i++) {
                info = taskList.get(i);
                String pkgName = info.topActivity.getPackageName();
                if (pkgName.equalsIgnoreCase(appContext.getPackageName()) && info.numRunning > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Must run before most other helpers, since they take system services and the package manager
     * from this context.
     */
    public static void SetContext(Context context){
        appContext = context;
    }

    /**
     * Posts the text as msg.obj rather than in a Bundle; the MsgShowToastWithCount branch reads it
     * back with toString.
     */
    public static void ShowAccessToast(String message) {
        Message msg = messageHanlder.obtainMessage(MsgShowToastWithCount, message);
        messageHanlder.sendMessage(msg);
    }

    /**
     * Uses the short duration; the two-argument overload decides how the toast is shown.
     */
    public static void ShowToast(String str) {
        int ShowToastTime = Toast.LENGTH_SHORT;
        ShowToast(str, ShowToastTime);
    }

    /**
     * Cancels only the shared toast; toasts made for debug or counted messages are not affected.
     */
    public static void ToastCancel() {
        if ( toast != null ) {
            toast.cancel();
        }
    }

    //접근성 서비스 사용 가능 여부 체크.
    public static boolean canUseAccessibilityService(Context context) throws ActivityManagerNullPointerException
    {
        // Treats the service as usable when its own enabled flag is set, or else when the system
        // lists it as running; the second check throws if no ActivityManager is available.
        if(xkAccessibilityService.IsAccessibilityEnabled())
            return true;
        else if(xkUtil.isRunningService(context, xkAccessibilityService.class.getName()))
            return true;

        return false;
    }

    /**
     * Collects every package that can handle a DIAL tel: intent and is flagged as a system app.
     * Returns null when the context, package manager or query result is null, and skips entries
     * that are incomplete or whose lookup throws. The list is unsorted, so callers sort it before
     * binary searching.
     */
    private static ArrayList<String> getSystemDialerApps(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        int ApplicationFlag = ApplicationInfo.FLAG_SYSTEM;

        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550000")), PackageManager.MATCH_ALL);
        if (apps == null) return null;

        for (ResolveInfo item : apps) {
            if (item == null) continue;
            try {
                if (item.activityInfo == null) continue;
                if (item.activityInfo.packageName == null) continue;

                ApplicationInfo info = pm.getApplicationInfo(item.activityInfo.packageName, PackageManager.GET_META_DATA);
                if ( info == null ) continue;

                // The masked test keeps only packages whose FLAG_SYSTEM bit is set, so
                // user-installed dialers are left out.
                if ((info.flags & ApplicationFlag)  == ApplicationFlag) {
                    result.add(item.activityInfo.packageName);
                }

            } catch (Exception e) {

            }

        }

        return result;
    }

    /**
     * Applies the same filtering as getSystemDialerApps to the handlers of a SENDTO smsto: intent.
     */
    private static ArrayList<String> getSystemSmsApps(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        int ApplicationFlag = ApplicationInfo.FLAG_SYSTEM;

        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        List<ResolveInfo> smsApps = pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), PackageManager.MATCH_ALL);
        if (smsApps == null) return null;

        for (ResolveInfo item : smsApps) {
            if (item == null) continue;
            try {
                if (item.activityInfo == null) continue;
                if (item.activityInfo.packageName == null) continue;

                ApplicationInfo info = pm.getApplicationInfo(item.activityInfo.packageName, PackageManager.GET_META_DATA);
                if ( info == null ) continue;

                if ((info.flags & ApplicationFlag)  == ApplicationFlag) {
                    result.add(item.activityInfo.packageName);
                }

            } catch (Exception e) {

            }

        }

        return result;
    }

    /**
     * Builds each table only while it is still null. Every list is sorted right after it is
     * filled, because isLauncherActivity and isSearchableLauncher look up entries with
     * Collections.binarySearch, which needs sorted input. Callers hold launcherLock.
     */
    private static void initLauncherTables() {
        if (launcherPackages == null) {
            launcherPackages = new ArrayList<String>();
            launcherPackages.add("com.buzzpia.aqua.launcher");
            launcherPackages.add("com.kakao.home");
            launcherPackages.add("com.gau.go.launcherex");
            launcherPackages.add("com.google.android.googlequicksearchbox");
            launcherPackages.add("com.campmobile.launcher");
            // Sorting here means the order of the add calls does not matter.
            Collections.sort(launcherPackages);
        }
        if (launcherSearchActivities == null) {
            launcherSearchActivities = new HashMap<String, ArrayList<String>>();

            // com.buzzpia.aqua.launcher
            ArrayList<String> launcher = null;
            launcher = new ArrayList<String>();
            launcher.add("com.buzzpia.aqua.launcher.app.search.SearchActivity");
            launcher.add("com.buzzpia.aqua.launcher.app.WebSearchResultActivity");
            Collections.sort(launcher);
            launcherSearchActivities.put("com.buzzpia.aqua.launcher", launcher);
            // com.kakao.home
            launcher = new ArrayList<String>();
            launcher.add("com.kakao.home.kakao_search.KakaoSearchActivity");
            launcher.add("com.kakao.home.kakao_search.KakaoBrowserActivity");
            Collections.sort(launcher);
            launcherSearchActivities.put("com.kakao.home", launcher);
            // com.gau.go.launcherex
            launcher = new ArrayList<String>();
            launcher.add("com.jiubang.bussinesscenter.plugin.navigationpage.main.MainActivity");
            launcher.add("com.jiubang.bussinesscenter.plugin.navigationpage.common.web.WebViewActivity");
            Collections.sort(launcher);
            launcherSearchActivities.put("com.gau.go.launcherex", launcher);
            // com.google.android.googlequicksearchbox
            launcher = new ArrayList<String>();
            launcher.add("com.google.android.apps.gsa.legacyui.VelvetActivity");
            Collections.sort(launcher);
            launcherSearchActivities.put("com.google.android.googlequicksearchbox", launcher);
            // com.campmobile.launcher
            launcher = new ArrayList<String>();
            launcher.add("com.iconnect.sdk.cast.activity.CastBrowserActivity");
            Collections.sort(launcher);
            launcherSearchActivities.put("com.campmobile.launcher", launcher);
        }
        // Maps a launcher package to its listed web-browsing activities; fewer packages appear
        // here than in the search table.
        if (launcherWebActivities == null) {
            launcherWebActivities = new HashMap<String, ArrayList<String>>();

            // com.buzzpia.aqua.launcher
            ArrayList<String> launcher = null;
            launcher = new ArrayList<String>();
            launcher.add("com.buzzpia.aqua.launcher.app.WebSearchResultActivity");
            Collections.sort(launcher);
            launcherWebActivities.put("com.buzzpia.aqua.launcher", launcher);
            // com.kakao.home
            launcher = new ArrayList<String>();
            launcher.add("com.kakao.home.kakao_search.KakaoBrowserActivity");
            launcher.add("com.kakao.talk.activity.chat.InAppBrowserActivity");
            Collections.sort(launcher);
            launcherWebActivities.put("com.kakao.home", launcher);
            // com.google.android.googlequicksearchbox
            launcher = new ArrayList<String>();
            launcher.add("com.google.android.apps.gsa.legacyui.VelvetActivity");
            Collections.sort(launcher);
            launcherWebActivities.put("com.google.android.googlequicksearchbox", launcher);
        }
    }

    /**
     * Starts from the home package name given by GetLauncherName, which is a package rather than a
     * class, and returns it when there is no context or no task. Otherwise it returns the base
     * activity class of the first qualifying task among up to 10: above Android P, one whose base
     * activity belongs to this app; at or below P, any task with running activities.
     */
    public static String getTopBaseActivityForTaskInfo() {
        String baseActivity = null;
        baseActivity = GetLauncherName();

        if (appContext == null) {
            return baseActivity;
        }

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Iterate the runningTask to get running APPLICATION (numRunning > 0)
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        String packageName = appContext.getPackageName();

        if (taskList.size() == 0) {
            return baseActivity;
        }
        for (ActivityManager.RunningTaskInfo taskObj : taskList) {
            // Exceptions from a single task are swallowed, and the scan moves on to the next one.
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (taskObj != null && taskObj.baseActivity != null && taskObj.baseActivity.getPackageName().equals(packageName)) {
                        baseActivity = taskObj.baseActivity.getClassName();
                        break;
                    }
                } else {
                    if (taskObj.numRunning > 0) {
                        baseActivity = taskObj.baseActivity.getClassName();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return baseActivity;
    }

    /**
     * True only when packageName is a known launcher and activityCompname is in its
     * search-activity list; null arguments, unknown packages and missing lists give false. Returns
     * inside the synchronized block release launcherLock as the block exits.
     */
    private static boolean isLauncherActivity(String packageName, String activityCompname) {
        if (packageName == null) {
            return false;
        }
        if (activityCompname == null) {
            return false;
        }
        boolean result = false;

        synchronized (launcherLock) {
            if ((launcherPackages == null) || (launcherSearchActivities == null)) {
                initLauncherTables();
            }

            // binarySearch returns a non-negative index only on an exact, case-sensitive match.
            if (Collections.binarySearch(launcherPackages, packageName) >= 0) {
                ArrayList<String> launcher = launcherSearchActivities.get(packageName);
                if (launcher == null) {
                    return false;
                }

                if (Collections.binarySearch(launcher, activityCompname) >= 0) {
                    return true;
                }

                result = false;
            }
        }

        return result;
    }


    /**
     * Sends the generic HOME intent rather than a specific activity, so the system picks the home
     * app; NEW_TASK allows the start from a context that is not an Activity.
     */
    private static void goHomeScreen(){

        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_HOME);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );
        appContext.startActivity(mIntent);
    }

    /**
     * Decides whether packageName is the dialing app. It checks the default dialer from
     * TelecomManager on M and above, or the cached system dialer list below M. It then checks the
     * handler of a DIAL intent; when that handler is in the "android" package, it accepts any DIAL
     * handler with the same package and, when both names are known, the same activity.
     */
    public static boolean isCallerApp(Context context, String packageName, String activityName) {
        if (whitelistCallerEnabled == false) return false;
        if (context == null) return false;
        if (packageName == null) return false;

        // API 23 and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Object telecom = context.getSystemService(Context.TELECOM_SERVICE);
            String defaultDialer = null;
            if (telecom != null && telecom instanceof TelecomManager) {
                defaultDialer = ((TelecomManager) telecom).getDefaultDialerPackage();
            }
            if (defaultDialer != null) {
                if (defaultDialer.equals(packageName)) {
                    return true;
                }
            }
        } else {
            // Built once, sorted, and reused by every later call; a null result is retried on the
            // next call.
            if (dialerApps == null) {
                dialerApps = getSystemDialerApps(context);
                if (dialerApps != null) {
                    Collections.sort(dialerApps);
                }
            }

            if (dialerApps != null && Collections.binarySearch(dialerApps, packageName) >= 0) return true;
        }

        // CASE 1. 기본앱 설정 가능하고, 기본앱이 설정된 경우
        PackageManager pm = context.getPackageManager();
        if (pm == null) return false;
        Intent defaultCallerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550000"));
        ComponentName component = defaultCallerIntent.resolveActivity(pm);
        if (component == null) return false;

        String defaultCaller = component.getPackageName();
        if (defaultCaller != null) {
            // A handler in the "android" package is not treated as a chosen app. Any other default
            // alone decides the answer, so a different default returns false without scanning.
            if (!defaultCaller.equals("android")) {
                // 기본앱 설정 가능하고, 기본앱이 설정된 경우
                return defaultCaller.equals(packageName);
            }
        }

        // CASE 2. 기본앱 자체가 없는 경우나, Android native 앱으로 설정된 경우, packageName이나 CMP클래스가 동일한 것이 있으면 true

        List<ResolveInfo> apps = pm.queryIntentActivities(defaultCallerIntent, PackageManager.MATCH_ALL);
        if (apps == null) return false;

        // When packageName equals a handler's package, a null activity name on either side counts
        // as a match; otherwise the class names must be equal.
        for (ResolveInfo item : apps) {
            if (item == null) continue;
            try {
                if (item.activityInfo == null) continue;

                String curPkg = item.activityInfo.packageName;
                String curCmp = item.activityInfo.name;
                if (curPkg == null) continue;

                if (curPkg.equals(packageName)) {
                    if (curCmp == null || activityName == null) {
                        return true;
                    }
                    else if (curCmp.equals(activityName)) return true;
                }
            } catch (Exception e) {

            }
        }
        return false;

    }

    /**
     * Uses the same default-then-scan logic as isCallerApp, applied to the contacts VIEW intent.
     * whitelistContactEnabled starts false, so this returns false until setWhitelistPolicy turns
     * it on.
     */
    static public boolean isContactsApps(Context context, String packageName, String activityName) {
        if (whitelistContactEnabled == false) return false;
        if (context == null) return false;
        if (packageName == null) return false;

        PackageManager pm = context.getPackageManager();
        if (pm == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://contacts/people/"));
        ComponentName component = intent.resolveActivity(pm);

        if (component == null) return false;

        String defaultContacts = component.getPackageName();
        if (defaultContacts != null) {
            if (!defaultContacts.equals("android")) {
                return defaultContacts.equals(packageName);
            }
        }

        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (apps == null) return false;

        for (ResolveInfo item : apps) {
            if (item == null) continue;
            try {
                if (item.activityInfo == null) continue;

                String curPkg = item.activityInfo.packageName;
                String curCmp = item.activityInfo.name;
                if (curPkg == null) continue;

                if (curPkg.equals(packageName)) {
                    if (curCmp == null || activityName == null) {
                        return true;
                    }
                    else if (curCmp.equals(activityName)) return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Matches any running service with this class name in any package, using the context from
     * SetContext; a null ActivityManager is reported by throwing rather than by returning false.
     */
    public static boolean isRunningService(String serviceClassName) throws ActivityManagerNullPointerException {
        final ActivityManager activityManager = (ActivityManager) xkUtil.GetContext().getSystemService(Service.ACTIVITY_SERVICE);

        if(activityManager == null)
            throw new ActivityManagerNullPointerException("activityManager를 사용할 수 없음.");

        // Integer.MAX_VALUE asks for as many entries as the system will return.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (services != null) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only membership in launcherPackages counts; no activity is checked. The tables are built on
     * first use under launcherLock.
     */
    static public boolean isSearchableLauncher(String packageName) {
        // 모든 장소에서 search 허용이 가능한 Launcher만 골라낸다.
        boolean result = false;

        if (packageName == null) {
            return false;
        }
        synchronized (launcherLock) {
            if (launcherPackages == null) {
                initLauncherTables();
            }

            if (Collections.binarySearch(launcherPackages, packageName) >= 0) {
                return true;
            }
        }
        return result;
    }

    /**
     * True when pkg is a system app that handles SENDTO smsto:, as cached in smsApps, and is not
     * one of the excluded packages. The policy flag, a null context or pkg, or a failed list build
     * return false.
     */
    public static boolean isSystemMessageApp(Context context, String pkg) {
        if (whitelistMessageEnabled == false) return false;
        if (context == null) return false;
        if (pkg == null) return false;
        if (smsApps == null) {
            smsApps = getSystemSmsApps(context);
            if (smsApps != null) Collections.sort(smsApps);
        }

        boolean isSms = false;
        if (smsApps == null) return false;
        isSms = Collections.binarySearch(smsApps, pkg) >= 0;
        if (isSms == false) return false;

        // SMS앱이 여러개일 때, 허용하지 않을 목록
        switch (pkg) {
            // These packages are excluded even when they pass the system SMS check, so they are
            // never treated as message apps here.
            case "com.ktshow.cs":	// KTShow
                return false;
            case "com.kakao.talk":	// 카카오톡
                return false;
        }
        return true;
    }

    /**
     * Loads all three whitelist switches from Firebase Remote Config; only the activated values
     * are read, and they apply to checks made after this call.
     */
    public static void setWhitelistPolicy() {
        whitelistCallerEnabled = FirebaseRemoteConfig.getInstance().getBoolean("policy_whitelist_caller");
        whitelistContactEnabled = FirebaseRemoteConfig.getInstance().getBoolean("policy_whitelist_contact");
        whitelistMessageEnabled = FirebaseRemoteConfig.getInstance().getBoolean("policy_whitelist_message");
    }

    /**
     * From Android O the service is started as a foreground service, which must then call
     * startForeground shortly after starting; older versions use a plain startService.
     */
    public static void startForegroundService(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Always uses a plain startService, whatever the SDK level.
     */
    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    /**
     * Applies the same class-name check as the one-argument overload, with the ActivityManager
     * taken from the given context.
     */
    public static boolean isRunningService(Context context, String serviceClassName) throws ActivityManagerNullPointerException {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Service.ACTIVITY_SERVICE);

        if(activityManager == null)
            throw new ActivityManagerNullPointerException("activityManager를 사용할 수 없음.");

        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (services != null) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires both the package and the class to match, so a service with the same class name in
     * another package does not count; entries with a null component or null names are skipped.
     */
    public static boolean isRunningService(Context context, String packageName, String serviceClassName) throws ActivityManagerNullPointerException {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Service.ACTIVITY_SERVICE);

        if(activityManager == null)
            throw new ActivityManagerNullPointerException("activityManager를 사용할 수 없음.");

        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (services != null) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                ComponentName service = runningServiceInfo.service;
                if (service == null) continue;

                String curPkg = service.getPackageName();
                String curCls = service.getClassName();
                if (curPkg != null && curCls != null && curPkg.equals(packageName) && curCls.equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the package through its launcher intent, clearing activities above it. Nothing happens
     * for a package without a launcher intent, and exceptions are swallowed.
     */
    public static void GoComponent(String pkgName) {
        try {
            PackageManager pm = appContext.getPackageManager();
            Intent mIntent = pm.getLaunchIntentForPackage(pkgName);
            if (mIntent != null) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appContext.startActivity(mIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the user to the home screen up to nLoop times, sleeping sleepTime ms between attempts
     * but not after the last. Each pass reads the current top package, and if it equals the home
     * package recorded on the previous pass, home is already in front and the method returns. The
     * type string is only logged.
     */
    static public void GoHome(int nLoop, long sleepTime, String type) {
        xkDebug.d("GoHome Type : " + type);

        String prev = null;
        int i =0;

        // Example with nLoop 2 and sleepTime 500: pass 1 launches home, records its package and
        // waits 500 ms. Pass 2 returns at once if that package is on top, otherwise it launches
        // home again and ends without sleeping.
        while(i++ < nLoop) {
            boolean isOK  = false;
            TopPackageMonitorManager tpmm = new TopPackageMonitorManager(appContext);
            String curPkg = tpmm.getResult().getPkg();

            if (prev != null && prev.equals(curPkg)) {
                return;
            }
            PackageManager pm = appContext.getPackageManager();
            Intent intentLauncher = new Intent(Intent.ACTION_MAIN, null);
            intentLauncher.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo mInfo = pm.resolveActivity(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
            if (mInfo != null) {
                try {
                    String mPkgName = mInfo.activityInfo.packageName;
                    String mClassName = mInfo.activityInfo.name;
                    // The resolved package is used only to set prev; goHomeScreen always fires the
                    // generic HOME intent.
                    prev = mPkgName;
                    goHomeScreen();
                    isOK = true;
                } catch (Exception e1) {
                    isOK = false;
                }
            }
            // Reached when no default home resolves or the launch threw. The first HOME handler
            // other than the Settings package is recorded, and home is launched once.
            if (isOK == false) {
                List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
                for (int k = 0; k < resolveInfo.size(); k++) {
                    String launcherPackageName = resolveInfo.get(k).activityInfo.packageName;
                    String settingsPackageName = GetSettingsPackageName();
                    if ((settingsPackageName == null) || (!settingsPackageName.equals(launcherPackageName))) {
                        try {
                            String mPkgName = resolveInfo.get(k).activityInfo.packageName;
                            String mClassName = resolveInfo.get(k).activityInfo.name;
                            prev = mPkgName;
                            goHomeScreen();
                            break;
                        } catch (Exception e2) {

                        }
                    }
                }
            }
            if (i < nLoop) {
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * With overlay permission, the message goes to xkViewManager and the duration is not passed
     * on. Otherwise it is queued to messageHanlder, so any thread can ask for a toast, because the
     * toast is then built on the handler's thread.
     */
    static public void ShowToast(final String strMsg, final int nShowToastLenghtTime) {
        if (Activity_CheckOverlayPermission.isCanOverlayPermission(appContext)) {
            xkViewManager.getInstance().showToast(strMsg);
        } else {
            final Message msg = messageHanlder.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString(defstrMessage, strMsg);
            bundle.putInt(defnTime, nShowToastLenghtTime);
            msg.setData(bundle);
            msg.what = xkUtil.MsgShowToast;
            messageHanlder.sendMessage(msg);
        }
    }

    private static final String defnTime = "nTime";
    private static final String defstrMessage = "strMessage";
    /**
     * Length of the IsFinish double-press window and the step of the counted-toast loop, in
     * milliseconds.
     */
    private static final long defTimerDelay = 2000;

    /**
     * Message codes for messageHanlder; each one selects one branch in handleMessage.
     */
    public static final int MsgShowToast = 8100;
    public static final int MsgDebugShowToast = 8101;
    public static final int MsgShowToastWithCount = 8102;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of whichever
     * thread first initialises xkUtil. That thread must have a Looper, or class initialisation
     * fails.
     */
    public static final Handler messageHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgShowToast: {
                    Bundle bundle = msg.getData();
                    String msgText = bundle.getString(defstrMessage);

                    if (toast == null) {
                        // The first toast is created here and kept in the shared field; later
                        // messages reuse it and replace its text. setDuration then applies the
                        // requested length, overriding LENGTH_LONG.
                        toast = Toast.makeText(appContext, msgText, Toast.LENGTH_LONG);
                    } else {
                        toast.setText(msgText);
                    }
                    toast.setDuration(bundle.getInt(defnTime));
                    toast.show();
                }
                break;
                case MsgDebugShowToast: {
                    Bundle bundle = msg.getData();
                    String msgText = bundle.getString(defstrMessage);
                    // Makes a new short toast for each message, separate from the shared one.
                    Toast.makeText(appContext, msgText, Toast.LENGTH_SHORT).show();
                }
                break;
                case MsgShowToastWithCount: {
                    final String txt = msg.obj.toString();
                    Handler handler = null;
                    final xkToast[] xktoast = new xkToast[1];
                    // The loop runs for t = 0, 2000 and 4000, so the text is shown by three
                    // successive xkToast instances, each overwriting the array slot.
                    for(long t = 0; t < 5000L; t += defTimerDelay) {
                        xktoast[0] = new xkToast(appContext);
                        xktoast[0].ShowToast(txt);

                        // Only the first pass creates the handler, so a single cancel runs 5000 ms
                        // later; it acts on whatever instance the slot holds then, which is the
                        // last one created.
                        if(handler == null) {
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    xktoast[0].cancel();
                                }
                            }, 5000L);
                        }
                    }
                }
                break;
            }
        }
    };

}
