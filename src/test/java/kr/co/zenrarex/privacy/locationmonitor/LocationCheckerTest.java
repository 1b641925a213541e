/*
 * Acts as its own LocationCheckerListener and gives the checker the app context. Each location
 * result is recorded as the result code plus the latitude when a location is present. One checker
 * is started twice, with a different simulated fix after each start, and both fixes must be
 * reported in order.
 */
package kr.co.zenrarex.privacy.locationmonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.zenrarex.xk.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationCheckerTest extends AppTest implements LocationCheckerListener {
    /**
     * One entry per onLocationResult call, in arrival order, formatted as the result code, then a
     * space and the latitude when a location is present.
     */
    private final List<String> results = new ArrayList<>();

    @Override
    public Context getContext() {
        return app;
    }

    @Override
    public void onLocationResult(Bundle extras) {
        Location location = extras.getParcelable(EXTRA_LOCATION);
        // A missing location leaves only the result code, so a failure would show as an entry with
        // no latitude.
        results.add(extras.getInt(EXTRA_RESULT) + (location == null ? "" : " " + location.getLatitude()));
    }

    @Override
    public void onRequestAddress(Bundle extras) {
    }

    @Override
    public void onRequestLocationUpdates(Bundle extras) {
    }

    @Test
    public void aCheckerStartedAgainReportsWhereTheDeviceIsNow() {
        // Both fine and coarse location permissions are granted first, so the checker does not
        // stop on a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationChecker checker = new LocationChecker(new Bundle(), false, LocationChecker.Priority.NONE, this);

        checker.start();
        locateAt(37.5, 127.0);
        // The checker is started a second time after its first result; the second entry must hold
        // the new latitude 35.1, not the fix reported first.
        checker.start();
        locateAt(35.1, 129.0);

        assertEquals(List.of(RESULT_SUCCESS + " 37.5", RESULT_SUCCESS + " 35.1"), results);
    }
}
