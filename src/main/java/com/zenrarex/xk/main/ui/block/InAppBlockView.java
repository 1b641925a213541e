package com.zenrarex.xk.main.ui.block;

import android.content.Context;

/**
 * Shown over a store purchase window when the policy blocks in-app purchases; type is the window
 * that was found.
 */
public class InAppBlockView extends BlockScreen {

    public InAppBlockView(Context context, String type) {
        super(context);
        setTexts(string("BlockInAppTitle"), string("BlockInApp"));
        setClose();
    }
}
