package com.zenrarex.xk.commonlib.exception;

/**
 * Thrown when the system gives no ActivityManager.
 */
public class ActivityManagerNullPointerException extends NullPointerException {
    public ActivityManagerNullPointerException(String message) {
        super(message);
    }
}
