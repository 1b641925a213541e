package com.zenrarex.xk.main;

import android.util.Log;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

public class ACRAHelper {

    /**
     * Reports with the default level of 3.
     */
    public static void sendThrowable(Throwable e) {
        sendThrowable(e, 3);
    }

    /**
     * Reports through the Sentry client that xkMan starts; level is a android.util.Log priority.
     */
    public static void sendThrowable(Throwable e, int level) {
        Event.Level eventLevel = level >= Log.ERROR ? Event.Level.ERROR : level >= Log.WARN ? Event.Level.WARNING
                : level >= Log.INFO ? Event.Level.INFO : Event.Level.DEBUG;
        Sentry.capture(new EventBuilder().withMessage(String.valueOf(e.getMessage())).withLevel(eventLevel)
                .withSentryInterface(new ExceptionInterface(e)));
    }

}
