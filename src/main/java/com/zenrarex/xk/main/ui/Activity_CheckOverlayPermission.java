/*
 * Routes every request to open the overlay through one permission check. When drawing over other
 * apps is allowed, the overlay opens at once. Otherwise this screen shows a button to the system
 * permission page. Because that page returns no result, onResume re-checks each time the user
 * comes back, and it opens the overlay and finishes once the permission is granted. The type
 * string travels in the "Type" extra, so the overlay opens the same screen on either path.
 */
package com.zenrarex.xk.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.zenrarex.xk.main.ResourceManager;

/**
 * Opens the overlay window, first asking for the permission to draw over other apps when the app
 * does not have it.
 */
public class Activity_CheckOverlayPermission extends Activity implements View.OnClickListener {
    private static final String EXTRA_TYPE = "Type";

    private String type = "";

    /**
     * Below Android M the permission is granted at install, so the check always passes there.
     */
    public static boolean isCanOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void showIntro(Activity activity) {
        showIntro(activity, "");
    }

    /**
     * type is handed to xkViewManager.Intro: "TimeLine" or "LocationRequest" open those screens.
     */
    public static void showIntro(Activity activity, String type) {
        if (isCanOverlayPermission(activity)) {
            openOverlay(activity.getApplicationContext(), type);
        } else {
            Intent intent = new Intent(activity, Activity_CheckOverlayPermission.class);
            intent.putExtra(EXTRA_TYPE, type);
            activity.startActivity(intent);
        }
    }

    /**
     * The overlay window's manager, given the application's window manager unless a window is
     * already shown.
     */
    public static xkViewManager overlay(Context context) {
        // The application context keeps the singleton manager from holding on to an activity.
        Context appContext = context.getApplicationContext();
        xkViewManager manager = xkViewManager.getInstance();
        // Init runs only while no window is shown, so an open window keeps its current setup.
        if (!manager.IsView()) {
            manager.Init(appContext, (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE));
        }
        return manager;
    }

    private static void openOverlay(Context appContext, String type) {
        overlay(appContext).Intro(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes "", the same type that showIntro(activity) passes.
        type = getIntent().getStringExtra(EXTRA_TYPE);
        if (type == null) {
            type = "";
        }
        ResourceManager.getInstance().setContentView(this, "activity_check_overlay_permission");
        ResourceManager.getInstance().findViewById(this, "btn_OverlayPermission").setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first launch, so a permission that is already granted opens the
        // overlay and finishes without the button ever being used.
        if (isCanOverlayPermission(this)) {
            openOverlay(getApplicationContext(), type);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }
}
