package com.zenrarex.xk.app.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zenrarex.xk.LocalServer;
import com.zenrarex.xk.commonlib.http.xkJSONParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class xkAppFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private final xkAppFilter filter = new xkAppFilter();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        filter.Init(context);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String adult(String reply) {
        return new xkJSONParser(reply).GetNodeValue("Adult");
    }

    @Test
    public void asksTheFilterServerWithTheNameHash() throws Exception {
        String hash = filter.GetHash("com.example.game");
        assertEquals("5d7c4b1ec7df1d2e62e85a0cc8a84bdb".length(), hash.length());
        server.reply = "{\"Result\":\"Success\",\"Adult\":\"True\"}";

        assertEquals("Y", adult(filter.IsAdult(hash)));

        JSONObject request = new JSONObject(server.bodies.get(0));
        assertEquals("/forMobile.php", server.paths.get(0));
        assertEquals("App", request.getString("Type"));
        assertEquals(hash, request.getJSONArray("Hash").getString(0));

        server.reply = "{\"Result\":\"Success\",\"Adult\":\"False\"}";
        assertEquals("N", adult(filter.IsAdult(hash)));
        server.status = 500;
        server.reply = "";
        assertEquals("N", adult(filter.IsAdult(hash)));
    }

    @Test
    public void cachedAnswersAreKeptInTheDatabaseUntilTheCacheIsTurnedOff() {
        String hash = filter.GetHash("com.example.adult");
        server.reply = "{\"Result\":\"Success\",\"Adult\":\"True\"}";
        filter.SetCacheEnable(true);
        filter.IsAdult(hash);

        xkAppFilter restarted = new xkAppFilter();
        restarted.Init(context);
        restarted.SetCacheEnable(true);
        server.reply = "{\"Result\":\"Success\",\"Adult\":\"False\"}";
        assertEquals("Y", adult(restarted.IsAdult(hash)));
        assertEquals(1, server.paths.size());

        restarted.SetCacheEnable(false);
        assertEquals("N", adult(restarted.IsAdult(hash)));
        assertEquals(2, server.paths.size());
    }
}
