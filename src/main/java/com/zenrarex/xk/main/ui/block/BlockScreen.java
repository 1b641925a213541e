/*
 * Base of the overlay block screens. The constructor inflates the shared layout and hides the
 * negative button. Each subclass constructor then calls setTexts and one of setClose,
 * setOpenSettings or setPositive, and optionally setNegative to reveal the second button. All text
 * is looked up by resource name through string.
 */
package com.zenrarex.xk.main.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.xkViewManager;

/**
 * The shared face of the block screens (layout "view_block"): a title, a message and up to two
 * buttons. Once built it hides the loading overlay that xkViewManager shows over it.
 */
abstract class BlockScreen extends LinearLayout {
    protected final Context context;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    BlockScreen(Context context) {
        super(context);
        this.context = context;
        // Fills the whole overlay window.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = ResourceManager.getInstance().inflate(context, "view_block", this);
        titleView = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_BlockTitle");
        messageView = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_BlockMessage");
        positiveButton = (Button) ResourceManager.getInstance().findViewById(context, view, "btn_BlockPositive");
        negativeButton = (Button) ResourceManager.getInstance().findViewById(context, view, "btn_BlockNegative");
        // Stays hidden until setNegative runs, so screens with a single action show a single
        // button.
        negativeButton.setVisibility(GONE);
        // A posted runnable runs only once the view is attached, so the loading overlay is hidden
        // after this screen is in place, not while it is still being built.
        post(new Runnable() {
            @Override
            public void run() {
                xkViewManager.getInstance().ShowLoading(false);
            }
        });
    }

    protected String string(String name) {
        return ResourceManager.getInstance().getString(context, name);
    }

    protected void setTexts(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
    }

    protected void setPositive(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    protected void setNegative(String text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        // Revealing the button here pairs with the GONE set in the constructor.
        negativeButton.setVisibility(VISIBLE);
    }

    /** The button that closes the window and sends the user home. */
    protected void setClose() {
        setPositive(string("Close"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                xkViewManager.getInstance().Finish();
            }
        });
    }

    /** The button that closes the window and opens a system settings screen. */
    protected void setOpenSettings(final String action) {
        // Uses Finish(false) rather than the Finish() of setClose, and finishes the window before
        // the settings activity starts.
        setPositive(string("GoSettings"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                xkViewManager.getInstance().Finish(false);
                Intent intent = new Intent(action);
                // NEW_TASK lets the activity start even when context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
