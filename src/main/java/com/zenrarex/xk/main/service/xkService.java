/*
 * Runs monitoring as a long-lived service that is driven entirely by start intents. onStartCommand
 * dispatches on the action and the "Type" extra to small helpers. Each helper writes policy into
 * the "xkService" preferences, hands it to xkAppTimeController or LocationScheduler, or changes
 * the service's own state. The checking flag and the handler tie start, stop, CheckUpdate and
 * onDestroy together: while checking is set, the check runnable reposts itself every minute and
 * the step listener stays registered. Preferences are written with commit, which finishes writing
 * before the intent returns.
 */
package com.zenrarex.xk.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.main.CheckUpdate;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.tab.home.setting.Activity_Debug;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

import java.util.HashMap;

/**
 * The monitoring service. It takes the intents of the app by action and "Type": it starts and
 * stops monitoring, goes to the foreground while the overlay window shows, keeps what the policy
 * sync hands it where its readers read it, checks the app in front once a minute and hands the
 * step detector's steps to the walking check, unless the walking alert is open.
 */
public class xkService extends Service {
    /**
     * The preference file and keys are package-visible, so other classes in this package can read
     * the same values; KEY_MONITORING records whether start or stop ran last.
     */
    static final String PREFS = "xkService";
    static final String KEY_USED_TIME = "UsedTime";
    static final String KEY_LIMIT_PHONE = "LimitPhone";
    static final String KEY_TEMP_PERMIT_UNTIL = "TempPermitUntil";
    static final String KEY_SITES = "Sites";
    static final String KEY_MONITORING = "Monitoring";
    private static final String CHANNEL = "xkService";
    /**
     * Id for startForeground; stopForeground(true) removes the notification posted under it.
     */
    private static final int NOTIFICATION_ID = 7300;
    /**
     * 60 * 1000 = 60000 ms, so check runs once a minute.
     */
    private static final long CHECK_INTERVAL_MS = 60 * 1000;

    /**
     * Bound to the main looper, so check runs on the same thread as onStartCommand, which sets and
     * clears checking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SharedPreferences prefs;
    /**
     * Set by "Sensor" intents; while it is true, steps are dropped rather than fed to the walking
     * check.
     */
    private boolean walkingAlertOpen = false;
    /**
     * True from start until stop or onDestroy; it keeps a repeated ServiceStart from registering
     * the listener and posting check a second time.
     */
    private boolean checking = false;

    private final SensorEventListener stepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!walkingAlertOpen) {
                // event.timestamp is in nanoseconds, and dividing by 1000000 gives milliseconds,
                // e.g. 5000000000 ns becomes 5000 ms.
                BlockMonitor.getInstance(xkService.this).OnStep(event.timestamp / 1000000);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Until the server clock is synced, each check asks the time server again.
            xkMan.timeManager.xkCheckTime();
            BlockMonitor.getInstance(xkService.this).Check();
            // Reposting keeps exactly one pending check; the chain ends only when stop or
            // onDestroy removes the callbacks.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so action and type are null and the intent
        // counts as a start.
        String action = intent == null ? null : intent.getAction();
        String type = intent == null ? null : intent.getStringExtra("Type");
        if (action == null || "ServiceStart".equals(action)) {
            start(intent);
        } else if ("ServiceStop".equals(action)) {
            stop();
        } else if ("ForegroundNoti".equals(action)) {
            if ("StartForeground".equals(type)) {
                startForeground(NOTIFICATION_ID, notification());
            } else if ("StartBackground".equals(type)) {
                stopForeground(true);
            }
        } else if ("Sensor".equals(action)) {
            // Any other type, including null, clears the flag and resumes forwarding steps.
            walkingAlertOpen = "ACTION_SENSOR_ARBLOCK_OPEN".equals(type);
        } else if ("Time".equals(action)) {
            time(type, intent);
        } else if ("Site".equals(action) && "BlockUserSiteListUpdate".equals(type)) {
            prefs.edit().putString(KEY_SITES, intent.getStringExtra("Data")).commit();
        } else if ("App".equals(action) && "AppListUpdate".equals(type)) {
            xkAppTimeController.GetInstance(this, null).SetAppListData(intent.getStringExtra("Data"));
        } else if ("Location".equals(action)) {
            location(type, intent);
        } else if ("CheckUpdate".equals(action)) {
            // Only while monitoring: the pending check is removed before an immediate one is
            // posted, so the one-minute cadence restarts from now instead of a second chain
            // starting.
            if (checking) {
                handler.removeCallbacks(check);
                handler.post(check);
            }
        } else if ("Debug".equals(action) && "DebugView".equals(type)) {
            Intent debug = new Intent(this, Activity_Debug.class);
            debug.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The state map travels as a Serializable extra to the debug screen.
            debug.putExtra("Message", state());
            startActivity(debug);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads
        // back to the null-intent branch above.
        return START_STICKY;
    }

    /**
     * A registered device monitors and takes the whole policy; an unregistered one stops.
     */
    private void start(Intent intent) {
        // An unregistered device stops without touching preferences or registering anything.
        if (!xkInfo.IsRegist()) {
            stopSelf();
            return;
        }
        // UsedTime is overwritten only when the extra is present, so a restart with a null intent
        // keeps the stored value.
        if (intent != null && intent.hasExtra("UsedTime")) {
            prefs.edit().putLong(KEY_USED_TIME, intent.getLongExtra("UsedTime", 0)).commit();
        }
        prefs.edit().putBoolean(KEY_MONITORING, true).commit();
        if (!checking) {
            checking = true;
            SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Without a step detector no steps arrive, but the minute check still runs.
            Sensor step = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (step != null) {
                sensors.registerListener(stepListener, step, SensorManager.SENSOR_DELAY_NORMAL);
            }
            handler.post(check);
            // Runs once per monitoring period, because it sits inside the !checking guard.
            CheckUpdate.SetAllUpdate();
        }
    }

    /** After the product is deleted: monitoring ends and the device is no longer registered. */
    private void stop() {
        // Clearing checking lets a later ServiceStart register the listener and post check again.
        checking = false;
        unregisterSteps();
        handler.removeCallbacks(check);
        prefs.edit().putBoolean(KEY_MONITORING, false).commit();
        xkInfo.SetProduct("");
        xkInfo.SetSerial("");
        stopForeground(true);
        stopSelf();
    }

    private void location(String type, Intent intent) {
        // A new scheduler is created for each intent; it holds no state across intents here.
        LocationScheduler scheduler = new LocationScheduler(this);
        if ("LocationScheduleUpdate".equals(type)) {
            try {
                // Malformed schedule JSON is ignored and the intent does nothing further.
                scheduler.Update(intent.getStringExtra("Data"));
            } catch (org.json.JSONException ignored) {
            }
        } else if (LocationScheduler.TYPE_ALARM.equals(type)) {
            scheduler.OnAlarm();
        }
    }

    private void unregisterSteps() {
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensors != null) {
            sensors.unregisterListener(stepListener);
        }
    }

    private void time(String type, Intent intent) {
        if ("BlockTime".equals(type)) {
            prefs.edit().putString(KEY_LIMIT_PHONE, intent.getStringExtra("Data")).commit();
        } else if ("TempTime".equals(type)) {
            // Minutes become milliseconds added to the current total time, e.g. 30 minutes gives
            // 30 * 60 * 1000 = 1800000 ms; a missing extra gives 0, meaning "until now".
            long minutes = intent.getLongExtra("Data", 0);
            prefs.edit().putLong(KEY_TEMP_PERMIT_UNTIL, xkMan.timeManager.GetTotalTime() + minutes * 60 * 1000).commit();
        } else if ("BlockTimeScheduleUpdate".equals(type)) {
            xkAppTimeController.GetInstance(this, null).SetBlockTimeScheduleData(intent.getStringExtra("Data"));
        }
    }

    /**
     * Snapshot for the debug screen; preference values fall back to false, 0 or "" when a key was
     * never written.
     */
    private HashMap<String, Object> state() {
        HashMap<String, Object> state = new HashMap<>();
        state.put("Product", xkInfo.GetProduct());
        state.put("Serial", xkInfo.GetSerial());
        state.put("Monitoring", prefs.getBoolean(KEY_MONITORING, false));
        state.put("UsedTime", prefs.getLong(KEY_USED_TIME, 0));
        state.put("UseableTime", xkInfo.GetLimitPhoneUseableTime());
        state.put("LimitPhone", prefs.getString(KEY_LIMIT_PHONE, ""));
        state.put("TempPermitUntil", prefs.getLong(KEY_TEMP_PERMIT_UNTIL, 0));
        state.put("WalkingAlert", walkingAlertOpen);
        return state;
    }

    private Notification notification() {
        String title = ResourceManager.getInstance().getString(this, "app_name");
        Notification.Builder builder;
        // Channels exist only from Android O; creating one with an existing id again just updates
        // it, so calling this on every StartForeground is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setContentTitle(title)
                .setContentText(ResourceManager.getInstance().getString(this, "ServiceRunning"))
                .setSmallIcon(ResourceManager.getInstance().getDrawbleResID(this, "ic_notification"))
                .build();
    }

    @Override
    public void onDestroy() {
        // Same teardown as stop, but registration, product, serial and the Monitoring preference
        // are left as they are.
        checking = false;
        unregisterSteps();
        handler.removeCallbacks(check);
        super.onDestroy();
    }
}
