package com.zenrarex.xk.commonlib.monitor;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The app in front, read from the usage-stats events (which need usage access).
 */
public class TopPackageMonitorManager {
    /** How far back the events are read. */
    private static final long WINDOW_MS = 24L * 60 * 60 * 1000;

    private final Context context;

    public TopPackageMonitorManager(Context context) {
        this.context = context;
    }

    public static class Result {
        private final String pkg;

        Result(String pkg) {
            this.pkg = pkg;
        }

        /** The package last moved to the front, or null when none is known. */
        public String getPkg() {
            return pkg;
        }
    }

    public static boolean hasUsageStatsManager(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context.getSystemService(Context.USAGE_STATS_SERVICE) != null;
    }

    /** Whether the user gave this app usage access. */
    public static boolean canGetUsageStats(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public Result getResult() {
        String pkg = null;
        UsageStatsManager usm = hasUsageStatsManager(context) ? (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE) : null;
        if (usm != null) {
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - WINDOW_MS, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    pkg = event.getPackageName();
                }
            }
        }
        return new Result(pkg);
    }
}
