package com.zenrarex.xk.devicemanager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.ui.xkViewManager;

/**
 * The app's device admin. A request to turn it off, unless the permission screens paused the
 * receiver, puts the admin block window over the settings screen.
 */
public class AdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        xkDeviceManager.GetInstance(context, null).notifyAdminChanged(true);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        xkDeviceManager.GetInstance(context, null).notifyAdminChanged(false);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        if (AdminMan.getInstance().isPaused() || !xkInfo.IsRegist()) {
            return null;
        }
        xkInfo.SetAdminBlockWindow(true);
        if (!xkViewManager.getInstance().IsView()) {
            xkViewManager.getInstance().Init(context.getApplicationContext(),
                    (android.view.WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        }
        xkViewManager.getInstance().BlockAdmin();
        return ResourceManager.getInstance().getString(context, "DeviceAdmin_Disable_Warning");
    }
}
