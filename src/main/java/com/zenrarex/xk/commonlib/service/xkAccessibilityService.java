package com.zenrarex.xk.commonlib.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zenrarex.xk.main.service.BlockMonitor;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

/**
 * The app's accessibility service: connected, it lets the app see the window in front. A browser's
 * address goes to the site check, the service's own settings page is blocked, a Play purchase
 * window is blocked when the policy blocks in-app purchases, and each new window has the app in
 * front checked.
 */
public class xkAccessibilityService extends AccessibilityService {
    private static volatile boolean connected = false;

    private xkAccessibilityServiceInAppAnalyzer inAppAnalyzer;

    /** True while the user has the service turned on in the settings, or the system has it connected. */
    public static boolean IsAccessibilityEnabled() {
        Context context = xkMan.GetContext();
        String enabled = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return connected || (enabled != null
                && enabled.contains(new ComponentName(context, xkAccessibilityService.class).flattenToString()));
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        inAppAnalyzer = new xkAccessibilityServiceInAppAnalyzer(this);
        connected = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        connected = false;
        super.onDestroy();
    }

    /** The address bars of the browsers whose address is read, by package. */
    private static final String[][] URL_BARS = {
            {"com.android.chrome", "com.android.chrome:id/url_bar"},
            {"com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser:id/location_bar_edit_text"}};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo source = event.getSource();
        for (String[] bar : URL_BARS) {
            if (source != null && bar[0].equals(String.valueOf(event.getPackageName()))) {
                for (AccessibilityNodeInfo node : source.findAccessibilityNodeInfosByViewId(bar[1])) {
                    if (node.getText() != null && node.getText().length() > 0) {
                        BlockMonitor.getInstance(this).CheckSite(node.getText().toString());
                    }
                }
            }
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && "com.android.settings".equals(String.valueOf(event.getPackageName()))
                && event.getText().toString().contains(getString(com.zenrarex.xkmonitor.R.string.app_name))) {
            BlockMonitor.getInstance(this).BlockTryDisableAccessibility();
        }
        if (inAppAnalyzer != null && xkInfo.IsBlockInApp()
                && inAppAnalyzer.checkInAppFromAccessibilityEvent(event)) {
            BlockMonitor.getInstance(this).BlockInApp(String.valueOf(event.getClassName()));
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            BlockMonitor.getInstance(this).Check();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
