package com.zenrarex.xk.main.ui.block;

import android.content.Context;
import android.provider.Settings;

/**
 * Asks the user to turn the setting back on, and opens its system screen.
 */
public class ViewRequestSettingsAccessibility extends BlockScreen {

    public ViewRequestSettingsAccessibility(Context context) {
        super(context);
        setTexts(string("RequestSettingsAccessibilityTitle"), string("RequestSettingsAccessibility"));
        setOpenSettings(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }
}
