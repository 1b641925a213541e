/*
 * Stand-in for Sentry's Android event helper (io.sentry:sentry-android is not served here).
 * It only tags each event with the device model and Android version.
 */
package io.sentry.android.event.helper;

import android.content.Context;
import android.os.Build;

import io.sentry.event.EventBuilder;
import io.sentry.event.helper.EventBuilderHelper;

public class AndroidEventBuilderHelper implements EventBuilderHelper {

    public AndroidEventBuilderHelper(Context context) {
    }

    @Override
    public void helpBuildingEvent(EventBuilder eventBuilder) {
        eventBuilder.withTag("model", String.valueOf(Build.MODEL));
        eventBuilder.withTag("os", String.valueOf(Build.VERSION.RELEASE));
    }
}
