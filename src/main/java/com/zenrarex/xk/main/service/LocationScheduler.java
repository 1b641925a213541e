package com.zenrarex.xk.main.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.retrofit.CheckoutAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import io.realm.LocationScheduleDataRealmProxy;
import io.realm.Realm;
import kr.co.zenrarex.privacy.locationmonitor.LocationChecker;
import kr.co.zenrarex.privacy.locationmonitor.LocationCheckerListener;
import kr.co.zenrarex.privacy.util.cache.location.LocationScheduleData;

/**
 * The location schedules of the policy, kept in Realm: at each enabled schedule's day and time an
 * alarm wakes the service, which finds the device and sends its location. The next alarm's
 * elapsed-realtime is kept in xkInfo.
 */
public class LocationScheduler implements LocationCheckerListener {
    static final String TYPE_ALARM = "LocationScheduleAlarm";

    private final Context context;

    public LocationScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * json: the schedule reply, {"Items":[{schedule, enable, isMonday … isSunday, time}]}; schedules
     * left out are turned off. The schedules change in one write transaction, undone on a bad reply.
     */
    public void Update(String json) throws JSONException {
        JSONArray items = new JSONObject(json).optJSONArray("Items");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            List<LocationScheduleData> stored = realm.where(LocationScheduleData.class).findAll();
            for (LocationScheduleData schedule : stored) {
                schedule.realmSet$enable(false);
            }
            for (int i = 0; items != null && i < items.length(); i++) {
                LocationScheduleDataRealmProxy.createOrUpdateUsingJsonObject(realm, items.getJSONObject(i), true);
            }
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        Schedule();
    }

    /** Minutes from now until the next enabled schedule, or -1 when none is on. */
    long minutesToNext() {
        Calendar now = BlockMonitor.now();
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        long best = -1;
        for (LocationScheduleData schedule : Realm.getDefaultInstance().where(LocationScheduleData.class).findAll()) {
            if (!Boolean.TRUE.equals(schedule.realmGet$enable())) {
                continue;
            }
            for (int ahead = 0; ahead <= 7; ahead++) {
                long wait = ahead * 1440L + schedule.realmGet$time() - minute;
                if (wait > 0 && schedule.IsDay((today + ahead) % 7)) {
                    best = best < 0 ? wait : Math.min(best, wait);
                    break;
                }
            }
        }
        return best;
    }

    /** Sets the alarm for the next schedule, or cancels it when no schedule is on. */
    public void Schedule() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, xkService.class).setAction("Location").putExtra("Type", TYPE_ALARM);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent operation = PendingIntent.getService(context, 0, intent, flags);
        long minutes = minutesToNext();
        if (minutes < 0) {
            alarms.cancel(operation);
            xkInfo.clearLastSetLocationAlarmElapsedRealtime();
            return;
        }
        long at = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, operation);
        xkInfo.setLastSetLocationAlarmElapsedRealtime(at);
    }

    /** The alarm went off: find the device, send where it is, and set the next alarm. */
    public void OnAlarm() {
        new LocationChecker(new Bundle(), false, LocationChecker.Priority.NONE, this).start();
        Schedule();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onLocationResult(Bundle extras) {
        final Location location = extras.getParcelable(EXTRA_LOCATION);
        if (extras.getInt(EXTRA_RESULT, RESULT_FAILED_UNKNOWN) != RESULT_SUCCESS || location == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CheckoutAPI.sendLocationFlush(CheckoutAPI.generatePostLocation(location, "Schedule", -1, ""));
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    @Override
    public void onRequestAddress(Bundle extras) {
    }

    @Override
    public void onRequestLocationUpdates(Bundle extras) {
    }
}
