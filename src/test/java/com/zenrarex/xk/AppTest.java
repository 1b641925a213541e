package com.zenrarex.xk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.devicemanager.AdminReceiver;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;

import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.devicemanager.AdminMan;
import com.zenrarex.xk.devicemanager.xkDeviceManager;
import com.zenrarex.xk.main.service.BlockMonitor;
import com.zenrarex.xk.main.ui.xkViewManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as the manifest joins it, against the server stand-in. The
 * app's singletons are dropped after each test, since what they hold belongs to that test's
 * application.
 */
public abstract class AppTest {
    protected StandIn standIn;
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        standIn = new StandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStandIn() throws Exception {
        standIn.close();
        for (Class<?> singleton : new Class<?>[] {xkViewManager.class, BlockMonitor.class, xkAppTimeController.class, xkDeviceManager.class, AdminMan.class,
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.class, com.zenrarex.xk.commonlib.xkTime.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field zone = xkInfo.class.getDeclaredField("timeZone");
        zone.setAccessible(true);
        zone.set(null, TimeZone.getDefault().getID());
        Field connected = xkAccessibilityService.class.getDeclaredField("connected");
        connected.setAccessible(true);
        connected.set(null, false);
        com.zenrarex.xk.main.ui.tab.location.View_Location.requestPending = false;
        com.zenrarex.xk.main.ui.tab.location.View_Location.requestCode = -1;
    }

    /** Opens the login screen, as the launcher does, and submits the ID and password. */
    protected static Activity_Intro submitLogin(String id, String pw) {
        Activity_Intro activity = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        ((EditText) ResourceManager.getInstance().findViewById(activity, "edt_ID")).setText(id);
        ((EditText) ResourceManager.getInstance().findViewById(activity, "edt_PW")).setText(pw);
        ResourceManager.getInstance().findViewById(activity, "btn_Login").performClick();
        return activity;
    }

    /** Logs in and returns the intent that opens the product list. */
    protected Intent login(String id, String pw) {
        submitLogin(id, pw);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers the device as the stand-in's installed product P1002, with every system setting
     * granted, starts the app from the launcher and lets the intro run: the overlay window then
     * shows the tab window. Returns the overlay's root view.
     */
    protected ViewGroup openOverlay() {
        registerDevice();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, xkAccessibilityService.class).flattenToString());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(Activity_Intro.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return overlayRoot();
    }

    /**
     * Stores the stand-in's installed product P1002 as this device's registration, with the time
     * zone that its policy gives.
     */
    protected static void registerDevice() {
        xkInfo.SetProduct("P1002");
        xkInfo.SetSerial("S1002");
        xkInfo.SetChildName("지영");
        xkInfo.SetTimeZone("Asia/Seoul");
    }

    /** Now by the server clock, in the app's time zone. */
    protected static Calendar serverNow() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        now.setTimeInMillis(xkMan.timeManager.GetTotalTime());
        return now;
    }

    /** Moves the server clock on to the given time, once the app has synced its clock with the time server. */
    protected static void moveServerClockTo(Calendar time) {
        await(xkMan.timeManager::xkCheckTime);
        ShadowSystemClock.advanceBy(Duration.ofMillis(time.getTimeInMillis() - xkMan.timeManager.GetTotalTime()));
    }

    /** Moves the server clock on to 13:00 tomorrow, so that the minutes that a test lets pass stay within one day. */
    protected static void moveServerClockToTomorrowAfternoon() {
        Calendar afternoon = serverNow();
        afternoon.add(Calendar.DATE, 1);
        afternoon.set(Calendar.HOUR_OF_DAY, 13);
        moveServerClockTo(afternoon);
    }

    /** The text of the overlay's toast window, or null when none shows. */
    protected String overlayToast() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            View text = view.findViewById(com.zenrarex.xkmonitor.R.id.tvText);
            if (text != null) {
                return ((android.widget.TextView) text).getText().toString();
            }
        }
        return null;
    }

    /** The overlay's root window (the xkviewmanager layout), or null when none is shown. */
    protected ViewGroup overlayRoot() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(com.zenrarex.xkmonitor.R.id.rl_View) != null) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /** The view on top of the overlay's stack. */
    protected View overlayTop() {
        ViewGroup content = overlayRoot().findViewById(com.zenrarex.xkmonitor.R.id.rl_View);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Deletes the product from the settings screen: a wrong password is told and the dialog stays,
     * the right one leads to the confirmation, whose YES closes the overlay.
     */
    protected void deleteProduct(View settings, String wrongPassword, String password) {
        confirmDelete(settings, wrongPassword, password).findViewById(com.zenrarex.xkmonitor.R.id.btn_xkDialogPositive).performClick();
        await(() -> overlayRoot() == null);
    }

    /** Goes as far as the delete confirmation, and returns the dialog's layer. */
    protected ViewGroup confirmDelete(View settings, String wrongPassword, String password) {
        settings.findViewById(com.zenrarex.xkmonitor.R.id.ll_Delete).performClick();
        ViewGroup over = overlayRoot().findViewById(com.zenrarex.xkmonitor.R.id.ll_OverView);
        EditText input = over.findViewById(com.zenrarex.xkmonitor.R.id.edt_Text);
        input.setText(wrongPassword);
        over.findViewById(com.zenrarex.xkmonitor.R.id.btn_xkDialogPositive).performClick();
        await(() -> app.getString(com.zenrarex.xkmonitor.R.string.TEST_PasswordNotCorrect).equals(overlayToast()));

        input.setText(password);
        over.findViewById(com.zenrarex.xkmonitor.R.id.btn_xkDialogPositive).performClick();
        await(() -> {
            View message = over.findViewById(com.zenrarex.xkmonitor.R.id.tv_xkDialogMessage);
            return message != null && app.getString(com.zenrarex.xkmonitor.R.string.DeleteXkeeperDesc)
                    .equals(((android.widget.TextView) message).getText().toString());
        });
        return over;
    }

    /** The GPS provider reports the device at a place, and the location lookups' 20 s run out. */
    protected void locateAt(double latitude, double longitude) {
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
    }

    /** The parent's side of the service acting, as the stand-in offers it. */
    protected static void parent(String json) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("xk.server") + "/parent/push").openConnection();
        conn.setDoOutput(true);
        try (java.io.OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            throw new AssertionError("push refused: " + conn.getResponseCode());
        }
        conn.disconnect();
    }

    /** Waits until the policy sync's thread has ended. */
    protected static void awaitSync() throws Exception {
        Field thread = com.zenrarex.xk.main.CheckUpdate.class.getDeclaredField("updateThread");
        thread.setAccessible(true);
        await(() -> {
            try {
                return thread.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Runs the main looper, with its clock, until the condition holds, for work that other threads
     * post back.
     */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
