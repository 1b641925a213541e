package com.zenrarex.xk.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonui.R;

/**
 * The app's message dialog: a title, a message or a view, and a left and a right button.
 */
public class xkDialog extends Dialog {

    private xkDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xkdialog);
    }

    /**
     * Keeps what it was given, so one builder can show its dialog again. A button shows only with
     * a text; its click goes to the listener, which dismisses the dialog itself, or dismisses it
     * when there is no listener.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View view;
        private String leftText;
        private String rightText;
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder AddView(View v) {
            view = v;
            return this;
        }

        public Builder SetTitle(String text) {
            title = text;
            return this;
        }

        public Builder SetMessage(String text) {
            message = text;
            return this;
        }

        public Builder SetOnClickLeftBtnListener(String text, DialogInterface.OnClickListener listener) {
            leftText = text;
            leftListener = listener;
            return this;
        }

        public Builder SetOnClickRightBtnListener(String text, DialogInterface.OnClickListener listener) {
            rightText = text;
            rightListener = listener;
            return this;
        }

        public xkDialog Show() {
            final xkDialog dialog = new xkDialog(context);
            setText((TextView) dialog.findViewById(R.id.tv_xkDialog_Title), title);
            setText((TextView) dialog.findViewById(R.id.tv_xkDialog_Message), message);
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((LinearLayout) dialog.findViewById(R.id.ll_xkDialog_Body)).addView(view);
            }
            setButton(dialog, R.id.btn_xkDialog_Left, leftText, leftListener, DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, R.id.btn_xkDialog_Right, rightText, rightListener, DialogInterface.BUTTON_POSITIVE);
            dialog.show();
            return dialog;
        }

        private static void setText(TextView textView, String text) {
            textView.setText(text);
            textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }

        private static void setButton(final xkDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            setText(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
