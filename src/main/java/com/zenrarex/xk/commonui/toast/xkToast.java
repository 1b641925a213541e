package com.zenrarex.xk.commonui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A long toast that can be cancelled by its owner.
 */
public class xkToast {
    private final Context context;
    private Toast toast;

    public xkToast(Context context) {
        this.context = context;
    }

    public void ShowToast(String message) {
        cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
