package com.zenrarex.xk.devicemanager;

import android.os.Handler;
import android.os.Looper;

import com.zenrarex.xk.main.ui.xkViewManager;

/**
 * What the admin receiver does with a request to turn the admin off. While the permission screens
 * run the receiver is paused, so the user may change the admin there.
 */
public class AdminMan {
    private static AdminMan instance;
    private volatile boolean paused = false;

    public static synchronized AdminMan getInstance() {
        if (instance == null) {
            instance = new AdminMan();
        }
        return instance;
    }

    public void pauseAdminReceiver() {
        paused = true;
    }

    public void resumeAdminReceiver() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The device can tell when its admin is being turned off: the admin is on.
     */
    public boolean isActiveCheckDeviceInvalidation() {
        return xkDeviceManager.GetInstance(com.zenrarex.xk.main.xkMan.GetContext(), null).IsAdmin();
    }

    /**
     * Dismisses what the overlay window shows over its screens (a dialog or the loading view), on
     * the main thread.
     */
    public void dismissViewManager() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                xkViewManager.getInstance().ShowLoading(false);
                xkViewManager.getInstance().HideDialog();
            }
        });
    }
}
