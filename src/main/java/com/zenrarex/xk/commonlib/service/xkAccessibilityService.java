package com.zenrarex.xk.commonlib.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.ui.xkViewManager;

/**
 * The app's accessibility service: connected, it lets the app see the window in front. A Play
 * purchase window is blocked when the policy blocks in-app purchases.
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

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (inAppAnalyzer != null && xkInfo.IsBlockInApp()
                && inAppAnalyzer.checkInAppFromAccessibilityEvent(event)) {
            xkViewManager.getInstance().BlockInApp(String.valueOf(event.getClassName()));
        }
    }

    @Override
    public void onInterrupt() {
    }
}
