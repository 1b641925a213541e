package com.zenrarex.xk.app.apptimecontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;

/**
 * The device's store of the block-time schedule and of the app list, as xkService receives them
 * from the policy sync. The screens and the blocking read them from here.
 */
public class xkAppTimeController {
    private static final String PREFS = "xkAppTimeController";
    private static final String KEY_SCHEDULE = "BlockTimeSchedule";
    private static final String KEY_APPS = "AppList";

    private static xkAppTimeController instance;

    private final SharedPreferences prefs;

    private xkAppTimeController(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The callers pass null for the handler; readers read the lists when they need them.
     */
    public static synchronized xkAppTimeController GetInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new xkAppTimeController(context.getApplicationContext());
        }
        return instance;
    }

    private void put(String key, String json) {
        prefs.edit().putString(key, json).commit();
    }

    /** json: the schedule reply, {"Items":[{Schedule, Label, Status, DayOfWeek, Start_Time, End_Time}]}. */
    public void SetBlockTimeScheduleData(String json) {
        put(KEY_SCHEDULE, json);
    }

    public String GetBlockTimeScheduleData() {
        return prefs.getString(KEY_SCHEDULE, "{}");
    }

    /** json: the app list reply, {"App":[{PackageName, LabelName, Action, Unlimit, Block}]}. */
    public void SetAppListData(String json) {
        put(KEY_APPS, json);
    }

    public String GetAppListData() {
        return prefs.getString(KEY_APPS, "{}");
    }

    /**
     * The apps usable in lock time: {"PackageName":[...]}.
     */
    public String GetUserPermitAppData() {
        xkJSONParser parser = new xkJSONParser(GetAppListData());
        parser.SetTag("App");
        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateTag("PackageName");
        for (int i = 0; i < parser.GetNodeCnt(); i++) {
            if ("true".equalsIgnoreCase(parser.GetNodeArrayValue(i, "Unlimit"))) {
                writer.AddItem(parser.GetNodeArrayValue(i, "PackageName"));
            }
        }
        writer.InsertArray();
        return writer.GetJSONData();
    }
}
