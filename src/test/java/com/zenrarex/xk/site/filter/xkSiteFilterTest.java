package com.zenrarex.xk.site.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zenrarex.xk.LocalServer;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.internal.MD5;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class xkSiteFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private final xkSiteFilter filter = new xkSiteFilter();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        filter.Init(context);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void hashesHostSubUrlAndAddress() {
        xkJSONParser hash = new xkJSONParser(filter.GetHash("https://www.Example.com./game/index.html?q=1"));

        assertEquals("https://www.Example.com", hash.GetNodeValue("HostUrl"));
        assertEquals(MD5.GetMD5("http://example.com:80"), hash.GetNodeValue("HostUrlHash"));
        assertEquals("true", hash.GetNodeValue("IsSubUrl"));
        assertEquals("/game/index.html", hash.GetNodeValue("SubUrl"));

        xkJSONParser ip = new xkJSONParser(filter.GetHash("http://127.0.0.1/a/b"));
        assertEquals("http://127.0.0.1", ip.GetNodeValue("IP"));
        assertEquals(MD5.GetMD5("http://127.0.0.1:80"), ip.GetNodeValue("IPHash"));
        assertEquals(MD5.GetMD5(MD5.GetMD5("http://127.0.0.1:80") + SiteMan.GetSubUrl("http://127.0.0.1/a/b")), ip.GetNodeValue("SubIPHash"));
    }

    @Test
    public void asksTheServerWithEveryHashAndReadsTheMatchedOne() throws Exception {
        xkJSONWriter hashes = new xkJSONWriter();
        hashes.CreateTag("Hash");
        hashes.AddItem("h1");
        hashes.AddItem("h2");
        hashes.InsertArray();
        server.reply = "{\"Result\":\"Success\",\"Adult\":\"True\",\"Hash\":[\"h2\"]}";

        xkJSONParser answer = new xkJSONParser(filter.IsAdult(hashes.GetJSONData()));

        assertEquals("Y", answer.GetNodeValue("Adult"));
        JSONObject request = new JSONObject(server.bodies.get(0));
        assertEquals("Site", request.getString("Type"));
        assertEquals(new JSONArray("[\"h1\",\"h2\"]").toString(), request.getJSONArray("Hash").toString());

        server.reply = "not json";
        assertFalse("Y".equals(new xkJSONParser(filter.IsAdult(hashes.GetJSONData())).GetNodeValue("Adult")));
    }
}
