/*
 * Checks the app filter's adult verdicts against the test server that the base class starts, and
 * checks its answer cache. Each verdict is JSON with an Adult field of Y or N. Each test uses a
 * filter that was initialised with the application before the test ran.
 */
package com.zenrarex.xk.app.filter;

import static org.junit.Assert.assertEquals;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonlib.http.xkJSONParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class xkAppFilterTest extends AppTest {
    private final xkAppFilter filter = new xkAppFilter();

    @Before
    public void init() {
        filter.Init(app);
    }

    /**
     * Hashes the package name with the filter's own hash, asks for the verdict and reads its Adult
     * node.
     */
    private String adult(String packageName) {
        return new xkJSONParser(filter.IsAdult(filter.GetHash(packageName))).GetNodeValue("Adult");
    }

    @Test
    public void theFilterServerMarksListedAppsAdult() {
        assertEquals("Y", adult("com.example.adult"));
        assertEquals("N", adult("com.example.study"));
    }

    @Test
    public void cachedAnswersOutliveTheServerUntilTheCacheIsTurnedOff() {
        filter.SetCacheEnable(true);
        assertEquals("Y", adult("com.example.adult"));
        standIn.close();

        // Once the server is closed, a new instance still answers Y for the same hash, so the
        // cached answer outlives both the server and the first instance; with the cache off the
        // answer falls to N.
        xkAppFilter restarted = new xkAppFilter();
        restarted.Init(app);
        restarted.SetCacheEnable(true);
        assertEquals("Y", new xkJSONParser(restarted.IsAdult(filter.GetHash("com.example.adult"))).GetNodeValue("Adult"));

        restarted.SetCacheEnable(false);
        assertEquals("N", new xkJSONParser(restarted.IsAdult(filter.GetHash("com.example.adult"))).GetNodeValue("Adult"));
    }
}
