package com.zenrarex.xk.main;

import android.content.Context;

import com.zenrarex.xk.commonlib.http.xkhttpSend;

/**
 * Connectivity for the login screens; the check is xkhttpSend's.
 */
public class NetworkUtil {
    private static NetworkUtil instance;

    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        return xkhttpSend.IsNetworkAvailable(context);
    }
}
