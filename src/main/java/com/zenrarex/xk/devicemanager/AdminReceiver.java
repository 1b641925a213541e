package com.zenrarex.xk.devicemanager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.ui.permission.RequestSystemPermissionActivity;
import com.zenrarex.xk.main.ui.Activity_CheckOverlayPermission;

/**
 * The app's device admin. Unless the permission screens paused the receiver, a request to turn it
 * off puts the admin block window over the settings screen, and turning it off leads to the system
 * settings screen. Turning it back on tells that screen to finish, paused or not.
 */
public class AdminReceiver extends DeviceAdminReceiver {

    /**
     * Turned back on after a block: the system settings screen, which pauses the receiver while it
     * shows, is told to finish, which clears the admin block window and returns to the login screen.
     */
    @Override
    public void onEnabled(Context context, Intent intent) {
        if (xkInfo.IsRegist()) {
            context.startActivity(settingsScreen(context).putExtra("method", "finish"));
        }
    }

    /** Turned off on a registered device: the system settings screen asks for it again. */
    @Override
    public void onDisabled(Context context, Intent intent) {
        if (xkInfo.IsRegist() && !AdminMan.getInstance().isPaused()) {
            context.startActivity(settingsScreen(context).putExtra("Type", "BlockInvalidation").putExtra("IncapacitateType", "Gone"));
        }
    }

    private static Intent settingsScreen(Context context) {
        return new Intent(context, RequestSystemPermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        if (AdminMan.getInstance().isPaused() || !xkInfo.IsRegist()) {
            return null;
        }
        xkInfo.SetAdminBlockWindow(true);
        Activity_CheckOverlayPermission.overlay(context).BlockAdmin();
        return ResourceManager.getInstance().getString(context, "DeviceAdmin_Disable_Warning");
    }
}
