package com.zenrarex.xk.devicemanager;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

/**
 * The app's device-admin state.
 */
public class xkDeviceManager {
    /** Message sent to the state handler when the admin is turned on (1) or off (0). */
    public static final int MSG_ADMIN_CHANGED = 7100;

    private static xkDeviceManager instance;

    private final DevicePolicyManager policyManager;
    private final ComponentName admin;
    private Handler stateHandler;

    private xkDeviceManager(Context context) {
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(context, AdminReceiver.class);
    }

    /**
     * stateHandler, when not null, replaces the one kept and is told of admin changes.
     */
    public static synchronized xkDeviceManager GetInstance(Context context, Handler stateHandler) {
        if (instance == null) {
            instance = new xkDeviceManager(context.getApplicationContext());
        }
        if (stateHandler != null) {
            instance.stateHandler = stateHandler;
        }
        return instance;
    }

    public boolean IsAdmin() {
        return policyManager != null && policyManager.isAdminActive(admin);
    }

    /**
     * Before a registration the admin state starts afresh: an admin-block window left from an
     * earlier disable request is cleared.
     */
    public void initPermissionState() {
        com.zenrarex.xk.main.xkInfo.SetAdminBlockWindow(false);
    }

    void notifyAdminChanged(boolean enabled) {
        if (stateHandler != null) {
            stateHandler.sendMessage(stateHandler.obtainMessage(MSG_ADMIN_CHANGED, enabled ? 1 : 0, 0));
        }
    }
}
