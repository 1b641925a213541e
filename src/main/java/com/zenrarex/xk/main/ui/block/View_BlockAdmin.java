/*
 * Block screen for attempts to turn off device admin. Its Close button first clears the admin
 * block window flag in xkInfo and then finishes the overlay, unlike the shared setClose, which
 * only finishes.
 */
package com.zenrarex.xk.main.ui.block;

import android.content.Context;
import android.view.View;

import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.ui.xkViewManager;

/**
 * Shown over the settings screen when the device admin is being turned off.
 */
public class View_BlockAdmin extends BlockScreen {

    public View_BlockAdmin(Context context) {
        super(context);
        setTexts(string("BlockAdminTitle"), string("BlockAdmin"));
        setPositive(string("Close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before Finish, so it is already false by the time the window
                // closes.
                xkInfo.SetAdminBlockWindow(false);
                xkViewManager.getInstance().Finish();
            }
        });
    }
}
