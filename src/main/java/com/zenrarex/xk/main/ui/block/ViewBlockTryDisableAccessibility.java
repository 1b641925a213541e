package com.zenrarex.xk.main.ui.block;

import android.content.Context;

/**
 * Shown when the user tries to turn the app's accessibility service off.
 */
public class ViewBlockTryDisableAccessibility extends BlockScreen {

    public ViewBlockTryDisableAccessibility(Context context) {
        super(context);
        setTexts(string("BlockTryDisableAccessibilityTitle"), string("BlockTryDisableAccessibility"));
        setClose();
    }
}
