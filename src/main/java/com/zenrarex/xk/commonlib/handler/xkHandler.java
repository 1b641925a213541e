package com.zenrarex.xk.commonlib.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper that hands each message to its owner, so screens and views can
 * post from worker threads.
 */
public class xkHandler extends Handler {
    private final OnHandlerMessage owner;

    public xkHandler(OnHandlerMessage owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.handleMessage(msg);
    }
}
