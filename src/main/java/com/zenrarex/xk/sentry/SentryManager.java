package com.zenrarex.xk.sentry;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

/**
 * Starts Sentry's Android crash-report client, which keeps one context (the user) for the whole
 * app, and registers the app's event helper on it. Without a DSN in the environment the client
 * reports nowhere.
 */
public class SentryManager {
    public static void init(Context context) {
        Sentry.init(new AndroidSentryClientFactory(context));
        Sentry.getStoredClient().addBuilderHelper(new SentryEventBuilderHelper(context));
    }
}
