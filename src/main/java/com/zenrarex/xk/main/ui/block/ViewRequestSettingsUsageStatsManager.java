package com.zenrarex.xk.main.ui.block;

import android.content.Context;
import android.provider.Settings;

/**
 * Asks the user to turn the setting back on, and opens its system screen.
 */
public class ViewRequestSettingsUsageStatsManager extends BlockScreen {

    public ViewRequestSettingsUsageStatsManager(Context context) {
        super(context);
        setTexts(string("RequestSettingsUsageStatsTitle"), string("RequestSettingsUsageStats"));
        setOpenSettings(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }
}
