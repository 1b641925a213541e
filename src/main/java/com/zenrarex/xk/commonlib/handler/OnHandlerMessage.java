package com.zenrarex.xk.commonlib.handler;

import android.os.Message;

/**
 * Owner of an xkHandler: receives every message that the handler gets.
 */
public interface OnHandlerMessage {
    public void handleMessage(Message msg);
}
