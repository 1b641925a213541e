/*
 * Defines the callback contract for LocationChecker: results come back in a Bundle keyed by the
 * EXTRA_ constants, with EXTRA_RESULT holding one of the RESULT_ codes.
 */
package kr.co.zenrarex.privacy.locationmonitor;

import android.content.Context;
import android.os.Bundle;

public interface LocationCheckerListener {
    String EXTRA_ADDRESS = "LocationCheckerListener.EXTRA_ADDRESS";
    String EXTRA_ENABLE_GPS_PROVIDER = "LocationCheckerListener.EXTRA_ENABLE_GPS_PROVIDER";
    String EXTRA_ENABLE_NETWORK_PROVIDER = "LocationCheckerListener.EXTRA_ENABLE_NETWORK_PROVIDER";
    String EXTRA_ENABLE_PASSIVE_PROVIDER = "LocationCheckerListener.EXTRA_ENABLE_PASSIVE_PROVIDER";
    String EXTRA_LOCATION = "LocationCheckerListener.EXTRA_LOCATION";
    String EXTRA_RESULT = "LocationCheckerListener.EXTRA_RESULT";

    /**
     * EXTRA_LOCATION is non-null only together with RESULT_SUCCESS.
     */
    int RESULT_FAILED_DISABLED_LOCATION_PROVIDER = 5;
    int RESULT_FAILED_NO_GRANTED_PERMISSION = 1;
    int RESULT_FAILED_NO_GRANTED_BACKGROUND_LOCATION = 6;
    int RESULT_FAILED_NO_USABLE_GOOGLEAPI = 4;
    int RESULT_FAILED_TIME_OUT = 3;
    int RESULT_FAILED_UNKNOWN = -1;
    int RESULT_SUCCESS = 0;

    /**
     * Supplies the Context the checker uses for system services and permission checks.
     */
    Context getContext();

    void onLocationResult(Bundle extras);
    void onRequestAddress(Bundle extras);
    void onRequestLocationUpdates(Bundle extras);
}
