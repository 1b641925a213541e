/*
 * Builds a dialog as a plain view from the "dialog_notice" layout, which ResourceManager looks up
 * by name. Title and message are set once in the constructor. The two button setters return this,
 * so a caller can chain them before passing the view to ShowDialog.
 */
package com.zenrarex.xk.main.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

/**
 * A notice shown in the overlay window with xkViewManager.ShowDialog: a title, a message and a
 * positive and a negative button.
 */
public class NoticeDialog extends LinearLayout {
    private final Button positiveButton;
    private final Button negativeButton;

    public NoticeDialog(Context context, String title, String message) {
        super(context);
        View view = ResourceManager.getInstance().inflate(context, "dialog_notice", this);
        ((TextView) ResourceManager.getInstance().findViewById(context, view, "tv_NoticeTitle")).setText(title);
        ((TextView) ResourceManager.getInstance().findViewById(context, view, "tv_NoticeMessage")).setText(message);
        // Only the buttons are kept as fields, because they are the only parts that change after
        // construction.
        positiveButton = (Button) ResourceManager.getInstance().findViewById(context, view, "btn_NoticePositive");
        negativeButton = (Button) ResourceManager.getInstance().findViewById(context, view, "btn_NoticeNegative");
    }

    /**
     * A button whose setter is never called keeps the layout's own text and has no click listener.
     */
    public NoticeDialog setPositiveBtn(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public NoticeDialog setNegativeBtn(String text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        return this;
    }
}
