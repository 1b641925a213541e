/*
 * Drives xkService through intents built by send and checks what each action keeps: used-minute
 * counting and policy sync on ServiceStart, clock sync with the time server, stopping and
 * unregistration on ServiceStop, the stores for policy lists and times, and the foreground state
 * and debug view. Setup sets product P1002 and serial S1002 and creates the service. Values the
 * service keeps in the shared preferences named by xkService.PREFS are read back through pref or
 * getString.
 */
package com.zenrarex.xk.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.StandIn;
import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.commonlib.xkTime;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.tab.home.setting.Activity_Debug;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class xkServiceTest extends AppTest {
    private ServiceController<xkService> service;

    @Before
    public void register() {
        xkInfo.SetProduct("P1002");
        xkInfo.SetSerial("S1002");
        xkInfo.SetLimitTimeUpdate(false);
        service = Robolectric.buildService(xkService.class).create();
    }

    /**
     * Data is put as a String or a Long; any other type, null included, leaves the intent without
     * Data.
     */
    private xkService send(String action, String type, Object data) {
        Intent intent = new Intent(app, xkService.class).setAction(action);
        if (type != null) {
            intent.putExtra("Type", type);
        }
        if (data instanceof String) {
            intent.putExtra("Data", (String) data);
        } else if (data instanceof Long) {
            intent.putExtra("Data", (Long) data);
        }
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    private long pref(String key) {
        // -1 marks a key that was never written.
        return app.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE).getLong(key, -1);
    }

    @Test
    public void startMonitorsWithTheUsedTimeAndTakesTheWholePolicy() throws Exception {
        xkInfo.SetLimitPhoneUseableTime(120);
        xkInfo.SetBlockApp(false);
        moveServerClockToTomorrowAfternoon();
        // Starts with 35 minutes already used against a 120-minute limit; waiting for IsBlockApp
        // to turn true shows the whole policy from the server was taken in.
        xkService running = service.withIntent(new Intent(app, xkService.class).setAction("ServiceStart").putExtra("UsedTime", 35L)).startCommand(0, 1).get();
        await(() -> xkInfo.IsBlockApp());
        send("CheckUpdate", null, null);
        // Running the queued main-looper work after a start and a CheckUpdate must leave the count
        // at 35.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the start's and a sync's checks cost no minute", 35, pref(xkService.KEY_USED_TIME));
        // Two minutes of looper time add one minute each, giving 37.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(37, pref(xkService.KEY_USED_TIME));
        assertTrue(app.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE).getBoolean(xkService.KEY_MONITORING, false));

        Intent[] schedule = new Intent[1];
        await(() -> {
            // Looks for the started service intent that carries the block-time schedule and keeps
            // the first one found.
            for (Intent sent = shadowOf(app).getNextStartedService(); sent != null && schedule[0] == null; sent = shadowOf(app).getNextStartedService()) {
                schedule[0] = "BlockTimeScheduleUpdate".equals(sent.getStringExtra("Type")) ? sent : null;
            }
            return schedule[0] != null;
        });
        assertTrue(new xkJSONParser(schedule[0].getStringExtra("Data")).IsSuccess());
        // The service must still be running after the start.
        assertFalse(shadowOf(running).isStoppedBySelf());
        awaitSync();
        assertNull("no debug text after the sync", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMinuteCheckSyncsTheClockOnceTheTimeServerAnswers() throws Exception {
        // The time server is shut and the xkTime singleton is cleared by reflection, so
        // GetInstance builds a fresh one with no synced time.
        standIn.close();
        Field instance = xkTime.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        xkMan.timeManager = xkTime.GetInstance(app);
        // xkCheckTime runs on its own thread, and join waits for it to finish before the display
        // time is read.
        Thread start = new Thread(xkMan.timeManager::xkCheckTime);
        start.start();
        start.join();
        assertEquals("not synced while the time server is down", "", xkMan.timeManager.GetxkDisplayTime());

        // A new StandIn brings the server back; ServiceStart must then run a check that fills the
        // display time.
        standIn = new StandIn();
        send("ServiceStart", null, null);
        await(() -> !xkMan.timeManager.GetxkDisplayTime().isEmpty());
    }

    @Test
    public void anUnregisteredDeviceStopsAndStopEndsTheRegistration() {
        // ServiceStop ends the registration, stops the service and clears the monitoring flag.
        send("ServiceStop", null, null);
        assertFalse(xkInfo.IsRegist());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(app.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE).getBoolean(xkService.KEY_MONITORING, true));

        // A fresh service started while the device is unregistered stops itself right away.
        xkService again = Robolectric.buildService(xkService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(again).isStoppedBySelf());
    }

    @Test
    public void policyListsAndTimesAreKeptWhereTheirReadersReadThem() {
        // The seeded schedule holds three Items.
        send("Time", "BlockTimeScheduleUpdate", SendLogMan.getInstance().GetBlockTimeSchedule());
        xkJSONParser schedule = new xkJSONParser(xkAppTimeController.GetInstance(app, null).GetBlockTimeScheduleData());
        schedule.SetTag("Items");
        assertEquals(3, schedule.GetNodeCnt());

        send("App", "AppListUpdate", SendLogMan.getInstance().GetApplist("All"));
        // Two packages are permitted, with com.android.chrome first.
        xkJSONParser permitted = new xkJSONParser(xkAppTimeController.GetInstance(app, null).GetUserPermitAppData());
        permitted.SetTag("PackageName");
        assertEquals(2, permitted.GetNodeCnt());
        assertEquals("com.android.chrome", permitted.GetNodeArrayValue(0));

        send("Time", "BlockTime", "ON");
        assertEquals("ON", app.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE).getString(xkService.KEY_LIMIT_PHONE, ""));
        send("Time", "TempTime", 30L);
        // The permit runs until xkTime's total time plus 30 minutes, 1,800,000 ms, with 5 s
        // allowed for time passing during the call.
        assertEquals(xkMan.timeManager.GetTotalTime() + 30 * 60 * 1000, pref(xkService.KEY_TEMP_PERMIT_UNTIL), 5000);
        send("Site", "BlockUserSiteListUpdate", SendLogMan.getInstance().GetBlockSiteList());
        assertTrue(app.getSharedPreferences(xkService.PREFS, Context.MODE_PRIVATE).getString(xkService.KEY_SITES, "").contains("badsite.example"));
    }

    @Test
    public void theOverlayPutsTheServiceInTheForegroundAndDebugShowsItsState() {
        // StartForeground shows a notification and StartBackground leaves the foreground.
        xkService running = send("ForegroundNoti", "StartForeground", null);
        assertNotNull(shadowOf(running).getLastForegroundNotification());
        send("ForegroundNoti", "StartBackground", null);
        assertTrue(shadowOf(running).isForegroundStopped());

        // The Sensor open and close intents set the WalkingAlert value that the debug view
        // reports: true after open, false after close.
        send("Sensor", "ACTION_SENSOR_ARBLOCK_OPEN", null);
        send("Debug", "DebugView", null);
        Intent debug = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Debug.class.getName(), debug.getComponent().getClassName());
        assertEquals("P1002", ((HashMap<?, ?>) debug.getSerializableExtra("Message")).get("Product"));
        assertEquals(true, ((HashMap<?, ?>) debug.getSerializableExtra("Message")).get("WalkingAlert"));
        send("Sensor", "ACTION_SENSOR_ARBLOCK_CLOSE", null);
        send("Debug", "DebugView", null);
        assertEquals(false, ((HashMap<?, ?>) shadowOf(app).getNextStartedActivity().getSerializableExtra("Message")).get("WalkingAlert"));
    }
}
