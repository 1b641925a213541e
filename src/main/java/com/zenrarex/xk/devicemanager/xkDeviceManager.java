package com.zenrarex.xk.devicemanager;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

/**
 * The app's device-admin state.
 */
public class xkDeviceManager {
    private static xkDeviceManager instance;

    private final DevicePolicyManager policyManager;
    private final ComponentName admin;

    private xkDeviceManager(Context context) {
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(context, AdminReceiver.class);
    }

    /**
     * The callers pass null for the handler; the admin's state is read with IsAdmin.
     */
    public static synchronized xkDeviceManager GetInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new xkDeviceManager(context.getApplicationContext());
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
}
