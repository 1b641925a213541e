/*
 * Checks BlockMonitor's decisions through the overlay it raises: app blocking by schedule, used-up
 * phone time, blocked and adult apps, listed and adult sites, hidden video players, walking
 * alerts, the device-admin disable window, and lost accessibility or usage access. Setup grants
 * accessibility and usage access, loads the full app list into xkAppTimeController and creates
 * xkService, so that Time and Site intents can be run. Foreground apps are faked as usage events
 * one second apart. blockTitle runs one Check and reads the topmost overlay's title. Tests close
 * an overlay with xkViewManager's Finish before they expect the next one.
 */
package com.zenrarex.xk.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.os.Process;
import android.provider.Settings;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.devicemanager.AdminMan;
import com.zenrarex.xk.devicemanager.AdminReceiver;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.permission.RequestSystemPermissionActivity;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xkmonitor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BlockMonitorTest extends AppTest {
    /**
     * Created in setup and fed intents directly, since Robolectric does not run started services
     * itself.
     */
    private ServiceController<xkService> service;

    @Before
    public void policy() {
        registerDevice();
        // Marks the accessibility service enabled and usage access allowed, so Check has no
        // permission request to show; the last test withdraws each of them to see its request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, xkAccessibilityService.class).flattenToString());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        xkInfo.SetLimitTimeUpdate(false);
        // The full app list carries the permitted apps, among them com.android.chrome, which the
        // schedule test expects to pass.
        xkAppTimeController.GetInstance(app, null).SetAppListData(SendLogMan.getInstance().GetApplist("All"));
        service = Robolectric.buildService(xkService.class).create();
    }

    /**
     * Starts a minute in the past so that faked events stay before now even after many one-second
     * steps; the sixtieth call lands at about now.
     */
    private long eventTime = System.currentTimeMillis() - 60 * 1000;

    private void inFront(String pkg) {
        // Each event is one second after the previous one, so the latest inFront call is the
        // newest MOVE_TO_FOREGROUND event and names the front app.
        eventTime += 1000;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(eventTime)
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    private void schedule(String status) {
        // One schedule covering every day (DayOfWeek all ones) from minute 0 to 1440, the whole
        // day, so Enable blocks at any test time and Disable leaves the decision to the other
        // rules.
        xkAppTimeController.GetInstance(app, null).SetBlockTimeScheduleData("{\"Result\":\"Success\",\"Items\":[{\"Schedule\":9,\"Label\":\"종일\","
                + "\"Status\":\"" + status + "\",\"DayOfWeek\":\"1111111\",\"Start_Time\":0,\"End_Time\":1440}]}");
    }

    private String blockTitle() {
        // Runs a single Check for the app currently in front before the overlay is read.
        BlockMonitor.getInstance(app).Check();
        await(() -> true);
        // Null means no overlay is up; otherwise the title comes from the topmost overlay view.
        return overlayRoot() == null ? null : ((TextView) overlayTop().findViewById(R.id.tv_BlockTitle)).getText().toString();
    }

    @Test
    public void theBlockScheduleBlocksEveryAppButThePermittedOnes() {
        schedule("Enable");
        // com.android.chrome is in the permitted list loaded in setup, so it shows nothing even
        // under the all-day schedule.
        inFront("com.android.chrome");
        assertNull(blockTitle());

        inFront("com.example.study.other");
        assertEquals(app.getString(R.string.BlockTimeScheduleTitle), blockTitle());
    }

    @Test
    public void usedUpPhoneTimeBlocksUnlessATemporaryPermitRuns() {
        // The schedule is off, so only the phone limit decides: 30 minutes are allowed and,
        // further down, 30 are used.
        schedule("Disable");
        xkInfo.SetLimitPhoneUseableTime(30);
        service.withIntent(new Intent(app, xkService.class).setAction("Time").putExtra("Type", "BlockTime").putExtra("Data", "ON")).startCommand(0, 1);
        moveServerClockToTomorrowAfternoon();
        // A 10-minute temporary permit is granted, measured from the clock that was moved just
        // before.
        service.withIntent(new Intent(app, xkService.class).setAction("Time").putExtra("Type", "TempTime").putExtra("Data", 10L)).startCommand(0, 1);
        // Used time equal to the 30-minute limit means the time is used up, so only the permit
        // keeps the app open.
        app.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE).edit().putLong(xkService.KEY_USED_TIME, 30).commit();
        inFront("com.example.game2");
        assertNull(blockTitle());

        // Eleven minutes pass the 10-minute permit, so the limit title must show now.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertEquals("the permit ends by the server clock, whatever the phone's clock says",
                app.getString(R.string.BlockLimitTimeTitle), blockTitle());
    }

    @Test
    public void blockedAndAdultAppsAreBlockedWhenAppBlockingIsOn() {
        schedule("Disable");
        // A game is not blocked while app blocking is off, even with the schedule disabled.
        inFront("com.example.game");
        assertNull(blockTitle());

        xkInfo.SetBlockApp(true);
        assertEquals(app.getString(R.string.BlockAppTitle), blockTitle());
        // Closes the block overlay, so the adult-app check below starts with none showing.
        com.zenrarex.xk.main.ui.xkViewManager.getInstance().Finish();

        inFront("com.example.casino");
        // This app is caught through an accessibility window change rather than a Check call; its
        // message is the package name followed by the adult-app text.
        Robolectric.setupService(xkAccessibilityService.class).onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        await(() -> overlayRoot() != null);
        assertEquals("com.example.casino " + app.getString(R.string.BlockAdultApp),
                ((TextView) overlayTop().findViewById(R.id.tv_BlockMessage)).getText().toString());
    }

    @Test
    public void aRequestToTurnTheAdminOffShowsItsBlockWindow() {
        // onDisableRequested both returns the warning text for the system to show and raises the
        // admin block window.
        CharSequence warning = new AdminReceiver().onDisableRequested(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED));
        assertEquals(app.getString(R.string.DeviceAdmin_Disable_Warning), warning.toString());
        assertEquals(app.getString(R.string.BlockAdminTitle), ((TextView) overlayTop().findViewById(R.id.tv_BlockTitle)).getText().toString());
        assertTrue(xkInfo.IsAdminBlockWindow());

        // Once admin is off, a RequestSystemPermissionActivity with Type BlockInvalidation is
        // started, and setting that screen up pauses AdminMan.
        new AdminReceiver().onDisabled(app, new Intent());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("BlockInvalidation", settings.getStringExtra("Type"));
        ActivityController<RequestSystemPermissionActivity> screen = Robolectric.buildActivity(RequestSystemPermissionActivity.class, settings).setup();
        assertTrue(AdminMan.getInstance().isPaused());
        // Turning admin back on sends the screen an intent with method finish; delivering it
        // clears the admin block flag and opens Activity_Intro.
        new AdminReceiver().onEnabled(app, new Intent());
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals("finish", finish.getStringExtra("method"));
        screen.newIntent(finish);
        assertFalse(xkInfo.IsAdminBlockWindow());
        assertEquals(com.zenrarex.xk.main.ui.intro.Activity_Intro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second screen left with Back must finish, and destroying it must lift the pause as
        // well.
        screen = Robolectric.buildActivity(RequestSystemPermissionActivity.class, settings).setup();
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertFalse("leaving with Back ends the pause", AdminMan.getInstance().isPaused());
    }

    @Test
    public void listedAndAdultSitesAreBlockedAndOthersAndTheServicesOwnAreNot() {
        // Loads the block site list through the service, the same path a pushed Site message
        // takes.
        service.withIntent(new Intent(app, xkService.class).setAction("Site").putExtra("Type", "BlockUserSiteListUpdate")
                .putExtra("Data", SendLogMan.getInstance().GetBlockSiteList())).startCommand(0, 1);
        BlockMonitor monitor = BlockMonitor.getInstance(app);
        // A listed site stays open while site blocking is off.
        monitor.CheckSite("https://m.badsite.example/page");
        assertNull(overlayRoot());

        xkInfo.SetBlockSite(true);
        // With blocking on, this vendor host and a plain local address stay unblocked.
        monitor.CheckSite("https://checkout.vendor.example/page");
        monitor.CheckSite("http://127.0.0.1/news");
        await(() -> true);
        assertNull(overlayRoot());

        // The listed site is now blocked; after one second the same view must still be on top when
        // another listed page is checked.
        monitor.CheckSite("https://m.badsite.example/page");
        assertEquals(app.getString(R.string.BlockSiteTitle), ((TextView) overlayTop().findViewById(R.id.tv_BlockTitle)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View shown = overlayTop();
        monitor.CheckSite("https://m.badsite.example/other");
        assertSame("no second block screen while one shows", shown, overlayTop());
        com.zenrarex.xk.main.ui.xkViewManager.getInstance().Finish();

        monitor.CheckSite("http://127.0.0.2/video");
        await(() -> overlayRoot() != null);
        assertEquals("127.0.0.2 " + app.getString(R.string.BlockAdultSite) + "\nhttp://127.0.0.2/video",
                ((TextView) overlayTop().findViewById(R.id.tv_BlockMessage)).getText().toString());
    }

    /**
     * Feeds a full walk, then lets four seconds of main-looper time pass so any delayed work runs.
     */
    private void walk() {
        steps();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }

    private static void steps() {
        // Sends WALK_STEPS steps, one per second of step time, with timestamps 0, 1000, 2000 ms
        // and so on.
        for (int i = 0; i < BlockMonitor.WALK_STEPS; i++) {
            BlockMonitor.getInstance(RuntimeEnvironment.getApplication()).OnStep(1000L * i);
        }
    }

    @Test
    public void walkingShowsTheCameraAlertOrTheWarningAndEachCloses() {
        // With neither walking option set, a full walk raises nothing.
        inFront("com.example.game");
        walk();
        assertNull(overlayRoot());

        xkInfo.SetUseSafeWalking(true);
        // With safe walking on, the steps alone, without idling the looper, already show an alert.
        steps();
        overlayTop().findViewById(R.id.btn_xkDialogPositive).performClick();
        assertNull(overlayRoot());
        Intent close = null;
        // Drains every started service and keeps the last one whose action is Sensor.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            close = "Sensor".equals(sent.getAction()) ? sent : close;
        }
        assertEquals("the alert's button tells the service", "ACTION_SENSOR_ARBLOCK_CLOSE", close.getStringExtra("Type"));

        // Three idle seconds pass before the next walk, which must then show the camera preview
        // dialog with its OK button visible.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        walk();
        assertEquals(com.zenrarex.xk.main.ui.xkWinManCameraPreviewDialog.class, overlayTop().getClass());
        android.view.View ok = overlayTop().findViewById(R.id.btn_xkDialogPositive);
        assertEquals(android.view.View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertNull(overlayRoot());

        xkInfo.SetUseSafeWalking(false);
        xkInfo.SetBlockWalking(true);
        // Block walking needs the activity-recognition permission granted before its warning
        // dialog can show.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        walk();
        assertEquals(app.getString(R.string.WarningWalkTitle), ((TextView) overlayTop().findViewById(R.id.tv_xkDialogTitle)).getText().toString());
        overlayTop().findViewById(R.id.btn_xkDialogPositive).performClick();
        assertNull(overlayRoot());
    }

    @Test
    public void accessibilityOrUsageAccessTurnedOffIsAskedBack() {
        // With usage access withdrawn, Check asks for it back under the usage-stats title.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(app.getString(R.string.RequestSettingsUsageStatsTitle), blockTitle());
        com.zenrarex.xk.main.ui.xkViewManager.getInstance().Finish();

        // With accessibility emptied, its request shows instead, and the positive button opens the
        // system accessibility settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        assertEquals(app.getString(R.string.RequestSettingsAccessibilityTitle), blockTitle());
        overlayTop().findViewById(R.id.btn_BlockPositive).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aHiddenVideoPlayerIsBlockedWhenVideosAre() {
        schedule("Disable");
        // Registers a hidden package as a handler of video view intents, which lets the monitor
        // see it as a video player.
        Intent video = new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse("file:///android_asset/empty.mp4"), "video/*");
        android.content.pm.ResolveInfo player = new android.content.pm.ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "com.example.hiddenplayer";
        player.activityInfo.name = "Player";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(video, player);
        inFront("com.example.hiddenplayer");
        assertNull(blockTitle());

        // The player in front gets the video title only once video blocking is on.
        xkInfo.SetBlockVideo(true);
        assertEquals(app.getString(R.string.BlockVideoTitle), blockTitle());
    }
}
