/*
 * Checks how xkService's Location intents store schedules in Realm and arm one alarm for the next
 * schedule, and that the alarm's firing posts where the device is. deliver starts the service with
 * a Type and Data pair. The first test reads the stored rows, the scheduled alarm and the trigger
 * time saved in xkInfo. The second reads the server state for the posted location.
 */
package com.zenrarex.xk.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.xkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import io.realm.Realm;
import kr.co.zenrarex.privacy.util.cache.location.LocationScheduleData;

@RunWith(RobolectricTestRunner.class)
public class LocationSchedulerTest extends AppTest {
    private ServiceController<xkService> service;

    @Before
    public void start() {
        registerDevice();
        service = Robolectric.buildService(xkService.class).create();
    }

    /**
     * Data may be null, as the alarm delivery passes it.
     */
    private void deliver(String type, String data) {
        service.withIntent(new Intent(app, xkService.class).setAction("Location").putExtra("Type", type).putExtra("Data", data)).startCommand(0, 1);
    }

    @Test
    public void schedulesAreKeptAndTheNextOneSetsTheAlarm() {
        deliver("LocationScheduleUpdate", SendLogMan.getInstance().GetLocationSchedule());
        List<LocationScheduleData> stored = Realm.getDefaultInstance().where(LocationScheduleData.class).findAll();
        // Takes the second-to-last stored schedule; the later check reuses this index, so the
        // disabling update must not change the row count or order.
        LocationScheduleData weekdays = stored.get(stored.size() - 2);
        assertEquals(960, (int) weekdays.realmGet$time());
        // This schedule runs on day 0 but not on day 6.
        assertTrue(weekdays.IsDay(0));
        assertFalse(weekdays.IsDay(6));
        try {
            // Stored rows are live Realm objects, so a change outside a transaction throws
            // IllegalStateException and nothing is written.
            weekdays.realmSet$enable(false);
            fail("Realm takes no write outside a transaction");
        } catch (IllegalStateException expected) {
        }

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The wait to the next schedule must fall within three days, 3 × 1440 minutes.
        long minutes = new LocationScheduler(app).minutesToNext();
        assertTrue(minutes > 0 && minutes <= 3 * 1440);
        long at = shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs();
        // The alarm fires that many minutes of elapsed realtime from now (90 minutes gives now
        // plus 5,400,000 ms), and the same trigger time is saved in xkInfo.
        assertEquals(SystemClock.elapsedRealtime() + minutes * 60 * 1000, at);
        assertEquals(at, xkInfo.getLastSetLocationAlarmElapsedRealtime());

        // An update that only disables schedule 1 must clear its enable flag, cancel the alarm and
        // reset the saved trigger to 0.
        deliver("LocationScheduleUpdate", "{\"Result\":\"Success\",\"Items\":[{\"schedule\":1,\"enable\":false}]}");
        assertFalse(Realm.getDefaultInstance().where(LocationScheduleData.class).findAll().get(stored.size() - 2).realmGet$enable());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, xkInfo.getLastSetLocationAlarmElapsedRealtime());
    }

    @Test
    public void theAlarmSendsWhereTheDeviceIs() {
        // Location permissions and an enabled GPS provider are needed before the alarm can read a
        // position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        deliver(LocationScheduler.TYPE_ALARM, null);

        // The position must go out as exactly one entry of Type Schedule on the second product.
        locateAt(37.4979, 127.0276);
        JsonArray sent = standIn.server.state().getAsJsonArray("products").get(1).getAsJsonObject().getAsJsonArray("Locations");
        await(() -> sent.size() == 1);
        assertEquals("Schedule", sent.get(0).getAsJsonObject().get("Type").getAsString());
    }
}
