package com.zenrarex.xk.main.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks the system for a setting on behalf of the overlay, which cannot ask itself. Type 10020 is
 * the background location permission; where the system cannot ask, the app's settings page opens.
 */
public class ActivitySystemSettings extends Activity {
    public static final String EXTRA_TYPE = "com.zenrarex.xk.ActivitySystemSettings.EXTRA_TYPE";
    public static final int TYPE_BACKGROUND_LOCATION = 10020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) == TYPE_BACKGROUND_LOCATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, TYPE_BACKGROUND_LOCATION);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }
}
