package com.zenrarex.xk.sentry;

import android.content.Context;

import io.sentry.Sentry;

/**
 * Starts the crash-report client and registers the app's event helper on it. Without a DSN in
 * the environment the client reports nowhere.
 */
public class SentryManager {
    public static void init(Context context) {
        Sentry.init();
        Sentry.getStoredClient().addBuilderHelper(new SentryEventBuilderHelper(context));
    }
}
