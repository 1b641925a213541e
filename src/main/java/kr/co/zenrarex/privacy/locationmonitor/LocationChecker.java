/*
 * Obtains one location fix for a caller and reports it through a LocationCheckerListener, as a
 * result code plus fields written into the caller's Bundle. start() prefers the Play Services
 * fused provider and falls back to the platform LocationManager providers when the services are
 * unavailable, the client cannot be built or its connection fails. Fixes from either source arrive
 * in onLocationChanged, are filtered by isLocationUsable and collected in a list. A 20-second
 * LocationTimer then stops updates and delivers the most accurate fix or a failure. When address
 * lookup is on, a successful fix is reverse-geocoded asynchronously before the final callback.
 */
package kr.co.zenrarex.privacy.locationmonitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.zenrarex.privacy.locationmonitor.retrofit.KakaoLocalApi;

/**
 * Implements both location listener interfaces so that platform and fused updates reach the same
 * onLocationChanged, and implements the geocoding callback so that the address can complete a
 * delivery.
 */
public class LocationChecker
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, com.google.android.gms.location.LocationListener, KakaoLocalApi.OnGeoCoordToAddressListener {

    private final Context context;
    /**
     * Caller-supplied bundle that every result is written into and handed back; deliverResult does
     * nothing when it is null, and repeated deliveries overwrite the same keys.
     */
    private final Bundle extras;
    /**
     * Usable fixes of the current run, read by the timer to pick the result.
     */
    private final List<Location> locations;
    private final LocationCheckerListener listener;
    /**
     * When true, a successful fix is followed by an address lookup, and the final onLocationResult
     * comes from onGeoCoordToAddress.
     */
    private final boolean geocodeAddress;

    /**
     * ACCURACY makes isLocationUsable reject fixes that have no accuracy or an accuracy worse than
     * 300 m; NONE skips that check.
     */
    private Priority priority;
    /**
     * Stays null unless start() built a fused client; removeFusedUpdates and onConnected test for
     * null.
     */
    private GoogleApiClient apiClient;
    /**
     * Created lazily by the first run that requests updates, and reused after that.
     */
    private LocationTimer timer;

    public LocationChecker(Bundle extras, boolean geocodeAddress, Priority priority, LocationCheckerListener listener) {
        this.extras = extras;
        this.context = listener.getContext();
        this.listener = listener;
        this.locations = new ArrayList<>();
        this.geocodeAddress = geocodeAddress;
        this.priority = priority;
    }

    /**
     * Bounds a run at 20 seconds and checks progress each second; the cancelled flag keeps onTick
     * and onFinish from delivering a second time after an early result.
     */
    private class LocationTimer extends CountDownTimer {

        boolean cancelled = false;

        LocationTimer() {
            // 20000 ms in total, with a tick every 1000 ms.
            super(20000, 1000);
        }

        private void deliverBestLocation() {
            // Sorts ascending by reported accuracy radius, so index 0 is the tightest fix; for
            // radii of 35, 12 and 80 m, the 12 m fix is delivered. Both callers reach this only
            // with at least two fixes.
            Collections.sort(locations, new Comparator<Location>() {
                @Override
                public int compare(Location o1, Location o2) {
                    float accuracy1 = o1.getAccuracy();
                    float accuracy2 = o2.getAccuracy();

                    if (accuracy1 > accuracy2) {
                        return 1;
                    } else if (accuracy2 > accuracy1) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            Location location = locations.get(0);
            boolean isGPSProviderEnabled = false;
            boolean isNetworkProviderEnabled = false;
            boolean isPassiveProviderEnabled = false;

            // Provider states are reported alongside the fix, so the listener sees which sources
            // were on at delivery time.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                isGPSProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                isPassiveProviderEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            }

            if (location != null) {
                deliverResult(LocationCheckerListener.RESULT_SUCCESS, location, isGPSProviderEnabled, isNetworkProviderEnabled, isPassiveProviderEnabled);
            } else {
                deliverResult(LocationCheckerListener.RESULT_FAILED_UNKNOWN, null, isGPSProviderEnabled, isNetworkProviderEnabled, isPassiveProviderEnabled);
            }
        }

        private void deliverTimeoutResult() {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                boolean isGPSProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean isPassiveProviderEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

                // On Android Q and later, a missing background permission is reported first,
                // before provider state is considered.
                if (!hasBackgroundPermission()) {
                    deliverResult(LocationCheckerListener.RESULT_FAILED_NO_GRANTED_BACKGROUND_LOCATION, null, isGPSProviderEnabled, isNetworkProviderEnabled, isPassiveProviderEnabled);
                } else if (!isGPSProviderEnabled && !isNetworkProviderEnabled) {
                    // deliver disable location provider
                    deliverResult(LocationCheckerListener.RESULT_FAILED_DISABLED_LOCATION_PROVIDER, null, false, false, isPassiveProviderEnabled);
                } else {
                    deliverResult(LocationCheckerListener.RESULT_FAILED_TIME_OUT, null, isGPSProviderEnabled, isNetworkProviderEnabled, isPassiveProviderEnabled);
                }
            } else {
                // Without a LocationManager the provider states are unknown, so they are all
                // reported as false.
                deliverResult(LocationCheckerListener.RESULT_FAILED_TIME_OUT, null, false, false, false);
            }
        }

        /**
         * Sets the flag before cancel() so that any pending tick or finish callback returns
         * without delivering.
         */
        void cancelTimer() {
            cancelled = true;
            cancel();
        }

        void restartTimer() {
            cancelled = false;
            // Each run collects its own fixes, not those of a run before it.
            locations.clear();
            start();
        }

        /**
         * Delivers only if onTick did not end the run early; with exactly one fix collected, this
         * is where that fix is delivered.
         */
        @Override
        public void onFinish() {
            if (cancelled) {
                return;
            }

            // Updates are stopped before delivery so no further fixes are added while the result
            // is chosen.
            stopAllUpdates();

            if (locations.size() == 0) {
                synchronized (LocationTimer.this) {
                    deliverTimeoutResult();
                }
            } else if (locations.size() > 1) {
                synchronized (LocationTimer.this) {
                    deliverBestLocation();
                }
            } else {
                synchronized (LocationTimer.this) {
                    Location location = locations.get(0);
                    boolean isGPSProviderEnabled = false;
                    boolean isNetworkProviderEnabled = false;
                    boolean isPassiveProviderEnabled = false;

                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                    if (lm != null) {
                        isGPSProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        isNetworkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        isPassiveProviderEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                    }

                    if (location != null) {
                        deliverResult(LocationCheckerListener.RESULT_SUCCESS, location, isGPSProviderEnabled, isNetworkProviderEnabled, isPassiveProviderEnabled);
                    } else {
                        deliverResult(LocationCheckerListener.RESULT_FAILED_UNKNOWN, null, isGPSProviderEnabled, isNetworkProviderEnabled, isPassiveProviderEnabled);
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (cancelled) {
                return;
            }

            // Ticks are ignored for the first 15 seconds. Once 5 s or less remain, the run ends
            // early when there are no fixes or more than one; a single fix keeps the run waiting
            // for a second one until onFinish.
            if (millisUntilFinished > 5000) {
                return;
            }

            if (locations.size() == 0) {
                stopAllUpdates();

                synchronized (LocationTimer.this) {
                    deliverTimeoutResult();
                }

                // Cancelling here keeps onFinish from delivering a second result for the same run.
                cancelTimer();
            } else if (locations.size() > 1) {
                stopAllUpdates();

                synchronized (LocationTimer.this) {
                    deliverBestLocation();
                }

                cancelTimer();
            }
        }
    }

    /**
     * Chooses whether isLocationUsable also filters fixes by accuracy.
     */
    public enum Priority {
        ACCURACY,
        NONE
    }

    /**
     * Below Android Q there is no separate background location permission, so this returns true
     * there.
     */
    private boolean hasBackgroundPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasLocationPermission() {
        boolean hasPermission = true;

        // Before Android M permissions are granted at install and the check passes; from M on,
        // both fine and coarse location must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int reqPerm1 = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int reqPerm2 = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            hasPermission = (reqPerm1 == PackageManager.PERMISSION_GRANTED && reqPerm2 == PackageManager.PERMISSION_GRANTED);
        }

        return hasPermission;
    }

    /**
     * Rejects fixes older than two minutes and, under ACCURACY, imprecise ones. For example, a fix
     * 90 s old with 250 m accuracy passes, one with 350 m passes only under NONE, and any fix 150
     * s old fails.
     */
    private boolean isLocationUsable(Location location) {
        long timeAgo = 0;

        // Before Jelly Bean MR1 the age comes from wall-clock time; later it uses elapsed realtime
        // converted from nanoseconds to milliseconds, which clock changes do not affect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            timeAgo = Math.abs(location.getTime() - System.currentTimeMillis());
        } else {
            timeAgo = Math.abs((location.getElapsedRealtimeNanos()/1000000) - (SystemClock.elapsedRealtimeNanos()/1000000));
        }

        // The limit is 120000 ms; because of Math.abs above, a timestamp in the future also counts
        // as old.
        if (timeAgo > 2 * 60 * 1000) {
            return false;
        }

        if (priority == Priority.ACCURACY && (location.hasAccuracy() == false || location.getAccuracy() > 300)) {
            return false;
        }

        return true;
    }

    private void notifyRequestAddress() {
        if (listener != null) {
            listener.onRequestAddress(extras);
        }
    }

    private void notifyRequestLocationUpdates() {
        if (listener != null) {
            listener.onRequestLocationUpdates(extras);
        }
    }

    /**
     * Writes the result, fix and provider flags into extras. It then calls onLocationResult
     * directly or, for a successful fix with geocoding on, signals onRequestAddress and defers
     * onLocationResult until the address lookup answers.
     */
    private void deliverResult(int result, Location location, boolean isGPSProviderEnabled, boolean isNetworkProviderEnabled, boolean isPassiveProviderEnabled) {
        if (listener != null && extras != null) {
            extras.putInt(LocationCheckerListener.EXTRA_RESULT, result);
            extras.putParcelable(LocationCheckerListener.EXTRA_LOCATION, location);
            extras.putBoolean(LocationCheckerListener.EXTRA_ENABLE_GPS_PROVIDER, isGPSProviderEnabled);
            extras.putBoolean(LocationCheckerListener.EXTRA_ENABLE_NETWORK_PROVIDER, isNetworkProviderEnabled);
            extras.putBoolean(LocationCheckerListener.EXTRA_ENABLE_PASSIVE_PROVIDER, isPassiveProviderEnabled);

            if (geocodeAddress) {
                if ((result != LocationCheckerListener.RESULT_SUCCESS) || location == null) {
                    listener.onLocationResult(extras);
                } else {
                    notifyRequestAddress();

                    // Asynchronous lookup; this object receives the answer in onGeoCoordToAddress,
                    // which completes the delivery.
                    KakaoLocalApi.Companion.getGeoCoordToAddress(location.getLatitude(), location.getLongitude(), this);
                }
            } else {
                listener.onLocationResult(extras);
            }
        }
    }

    /**
     * Platform-provider path; the lint suppression rests on the hasLocationPermission check at the
     * top.
     */
    @SuppressLint("MissingPermission")
    private void startProviderUpdates() {
        if (!hasLocationPermission()) {
            deliverResult(LocationCheckerListener.RESULT_FAILED_NO_GRANTED_PERMISSION, null, false, false, false);
            return;
        }

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (lm != null) {
            boolean isGPSProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isPassiveProviderEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            // The passive provider alone cannot start a run, so with GPS and network both off the
            // run ends at once.
            if (!isGPSProviderEnabled && !isNetworkProviderEnabled) {
                // deliver disable location provider
                deliverResult(LocationCheckerListener.RESULT_FAILED_DISABLED_LOCATION_PROVIDER,
                        null,
                        false,
                        false,
                        isPassiveProviderEnabled);
            } else {
                // The listener is told that updates are being requested before any provider is
                // registered.
                notifyRequestLocationUpdates();

                // Asks for a fix at most every second from each enabled provider, with no distance
                // threshold.
                final float minDistance = 0;
                final long minTime = 1000;

                if (isGPSProviderEnabled) {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
                }

                if (isNetworkProviderEnabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
                }

                if (isPassiveProviderEnabled) {
                    lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistance, this);
                }

                // The timer is created once and runs again for each start() of this checker.
                if (timer == null) {
                    timer = new LocationTimer();
                }
                timer.restartTimer();
            }
        }
    }

    /**
     * Called before every timer-driven delivery; each removal tolerates runs in which its source
     * was never used.
     */
    private void stopAllUpdates() {
        removeProviderUpdates();
        removeFusedUpdates();
    }

    /**
     * Exceptions are swallowed because stopAllUpdates may run when no fused request was made. The
     * client is then disconnected, as this check is over with it.
     */
    private void removeFusedUpdates() {
        if (apiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            } catch (Exception e) {
                // ignore.
            }
            apiClient.disconnect();
        }
    }

    /**
     * Removing this listener stops every provider registered in startProviderUpdates; exceptions
     * are ignored for runs that never registered.
     */
    private void removeProviderUpdates() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (lm != null) {
            try {
                lm.removeUpdates(this);
            } catch (Exception e) {
                // ignore.
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Permission is checked here because the fused path does not check it before connecting.
        if (!hasLocationPermission()) {
            deliverResult(LocationCheckerListener.RESULT_FAILED_NO_GRANTED_PERMISSION, null, false, false, false);
            return;
        }

        if (this.apiClient != null) {
            // Asks for one-second updates at high accuracy; the 60-second expiry is longer than
            // the 20-second timer, which normally stops updates first.
            final LocationRequest REQUEST = LocationRequest.create()
                    .setInterval(1000)                      // 1 sec
                    .setFastestInterval(1000)               // 1 sec
                    .setExpirationDuration(60000)           // 60 sec
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            notifyRequestLocationUpdates();

            // Idle mode can only be detected from Android M on.
            boolean isDeviceIdleMode = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                if (powerManager != null && powerManager.isDeviceIdleMode()) {
                    isDeviceIdleMode = true;
                }
            }

            // In device idle mode no updates are requested. The last known location is reported
            // once, if it passes isLocationUsable, no timer is started, and the client is
            // disconnected.
            if (isDeviceIdleMode) {
                Location location = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);

                boolean isGPSProviderEnabled = false;
                boolean isNetworkProviderEnabled = false;
                boolean isPassiveProviderEnabled = false;

                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                if (lm != null) {
                    isGPSProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    isNetworkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    isPassiveProviderEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                }

                if (location != null && isLocationUsable(location)) {
                    deliverResult(LocationCheckerListener.RESULT_SUCCESS,
                            location,
                            isGPSProviderEnabled,
                            isNetworkProviderEnabled,
                            isPassiveProviderEnabled);
                } else {
                    deliverResult(LocationCheckerListener.RESULT_FAILED_UNKNOWN,
                            null,
                            isGPSProviderEnabled,
                            isNetworkProviderEnabled,
                            isPassiveProviderEnabled);
                }
                this.apiClient.disconnect();
            } else {
                // Fixes arrive in onLocationChanged, and the same timer logic as on the provider
                // path decides the result.
                LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, REQUEST, this);

                if (timer == null) {
                    timer = new LocationTimer();
                }
                timer.restartTimer();
            }
        } else {
            // Without a client the fused path cannot go on, so that failure is reported with the
            // current provider states.
            boolean isGPSProviderEnabled = false;
            boolean isNetworkProviderEnabled = false;
            boolean isPassiveProviderEnabled = false;

            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                isGPSProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                isPassiveProviderEnabled = lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            }

            deliverResult(LocationCheckerListener.RESULT_FAILED_NO_USABLE_GOOGLEAPI,
                    null,
                    isGPSProviderEnabled,
                    isNetworkProviderEnabled,
                    isPassiveProviderEnabled);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Clears the failed client, including its disconnect, then retries through the platform
        // providers, which make their own permission and provider checks.
        removeFusedUpdates();
        startProviderUpdates();
    }

    @Override
    public void onGeoCoordToAddress(@org.jetbrains.annotations.Nullable String address) {
        if (listener != null && extras != null) {
            extras.putString(LocationCheckerListener.EXTRA_ADDRESS, address);
            listener.onLocationResult(extras);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // location object null check
        if (location == null) {
            return;
        }

        if (isLocationUsable(location)) {
            locations.add(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Uses fused location only when Play Services report SUCCESS and the client builds; otherwise
     * it goes straight to the platform providers. Results arrive later through the listener.
     */
    public void start() {
        boolean isGooglePlayServicesAvailable = false;

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (resultCode == ConnectionResult.SUCCESS) {
                isGooglePlayServicesAvailable = true;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && isGooglePlayServicesAvailable) {
            try {
                this.apiClient = new GoogleApiClient.Builder(context)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            } catch (Exception e) {
                this.apiClient = null;
            }

            if (apiClient == null) {
                startProviderUpdates();
            } else {
                // The connection is asynchronous: onConnected or onConnectionFailed continues the
                // run.
                this.apiClient.connect();
            }
        } else {
            startProviderUpdates();
        }
    }
}
