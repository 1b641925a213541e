package com.zenrarex.xk.commonlib.internal;

/**
 * A checked error with the library's numeric code (8004: network use on the main thread).
 */
public class xkException extends Exception {
    public final int code;

    public xkException(int code, String message) {
        super(message);
        this.code = code;
    }
}
