package com.zenrarex.xk.main.ui.block;

import android.app.Activity;
import android.os.Bundle;

import com.zenrarex.xk.main.xkMan;

import java.lang.ref.WeakReference;

/**
 * An empty screen put over a blocked app while its block window shows; the overlay's Finish
 * closes it by name.
 */
public class Activity_Kill extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xkMan.AddActivityStack(Activity_Kill.class.getName(), new WeakReference<Object>(this));
    }

    @Override
    protected void onDestroy() {
        xkMan.RemoveActivityStatck(Activity_Kill.class.getName());
        super.onDestroy();
    }
}
