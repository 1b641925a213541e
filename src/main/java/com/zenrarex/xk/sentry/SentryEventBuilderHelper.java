/*
 * Adds to each Sentry event a release string built from the app's version name and package name,
 * using a formatted string resource, after the base Android helper has filled in its own data.
 */
package com.zenrarex.xk.sentry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenrarex.xkmonitor.R;

import io.sentry.android.event.helper.AndroidEventBuilderHelper;
import io.sentry.event.EventBuilder;

class SentryEventBuilderHelper extends AndroidEventBuilderHelper {
    private Context context;

    SentryEventBuilderHelper(Context context) {
        super(context);

        this.context = context;
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    public void helpBuildingEvent(EventBuilder eventBuilder) {
        super.helpBuildingEvent(eventBuilder);

        // Stays empty if the package lookup fails, so the release string is still built, only with
        // a blank version.
        String versionName = "";
        try {
            PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            versionName = pinfo.versionName;
        } catch (Exception ignore) {
        }

        eventBuilder.withRelease(getContext().getString(R.string.SentryVersionNameFormat, versionName, getContext().getPackageName()));
    }
}
