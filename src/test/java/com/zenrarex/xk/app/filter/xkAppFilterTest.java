package com.zenrarex.xk.app.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenrarex.xk.StandIn;
import com.zenrarex.xk.commonlib.http.xkJSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class xkAppFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandIn standIn;
    private final xkAppFilter filter = new xkAppFilter();

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        filter.Init(context);
    }

    @After
    public void tearDown() {
        standIn.close();
    }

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

        xkAppFilter restarted = new xkAppFilter();
        restarted.Init(context);
        restarted.SetCacheEnable(true);
        assertEquals("Y", new xkJSONParser(restarted.IsAdult(filter.GetHash("com.example.adult"))).GetNodeValue("Adult"));

        restarted.SetCacheEnable(false);
        assertEquals("N", new xkJSONParser(restarted.IsAdult(filter.GetHash("com.example.adult"))).GetNodeValue("Adult"));
    }
}
