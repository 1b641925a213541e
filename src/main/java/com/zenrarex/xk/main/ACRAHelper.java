package com.zenrarex.xk.main;

public class ACRAHelper {

    /**
     * Reports with the default level of 3.
     */
    public static void sendThrowable(Throwable e) {
        sendThrowable(e, 3);
    }

    public static void sendThrowable(Throwable e, int level) {
    }

}
