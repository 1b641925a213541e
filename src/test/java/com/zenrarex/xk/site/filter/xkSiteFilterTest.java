package com.zenrarex.xk.site.filter;

import static org.junit.Assert.assertEquals;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.internal.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class xkSiteFilterTest extends AppTest {
    /**
     * A new filter per test instance, so each test's Init runs on a fresh object.
     */
    private final xkSiteFilter filter = new xkSiteFilter();

    @Before
    public void init() {
        filter.Init(app);
    }

    @Test
    public void hashesHostSubUrlAndAddress() {
        String url = "https://www.Example.com./game/index.html?q=1";
        // The original host keeps its scheme and case, and loses the trailing dot, path and query.
        assertEquals("https://www.Example.com", SiteMan.GetOriHostUrl(url));
        assertEquals(MD5.GetMD5("http://example.com:80"), SiteMan.GetHostHash(url));
        assertEquals(true, SiteMan.IsSubUrl(url));
        // The sub URL is the path without the query string.
        assertEquals("/game/index.html", SiteMan.GetSubUrl(url));

        xkJSONParser ip = new xkJSONParser(filter.GetHash("http://127.0.0.1/a/b"));
        assertEquals("true", ip.GetNodeValue("IsSubUrl"));
        assertEquals("http://127.0.0.1", ip.GetNodeValue("IP"));
        assertEquals(MD5.GetMD5("http://127.0.0.1:80"), ip.GetNodeValue("IPHash"));
        // SubIPHash chains two hashes: the MD5 of the IP hash string followed by the path "/a/b".
        assertEquals(MD5.GetMD5(MD5.GetMD5("http://127.0.0.1:80") + "/a/b"), ip.GetNodeValue("SubIPHash"));

        // A host that does not resolve has no address to hash.
        assertEquals(MD5.GetMD5("http://:80"), SiteMan.GetIPHashFromUrl("http://nowhere.invalid/a"));
    }

    /**
     * Builds the request JSON as a Hash tag holding an array of the given hashes, passes it to
     * IsAdult and returns the filter's JSON answer unchanged. InsertArray must come after all
     * items are added.
     */
    private String adult(String... hashes) {
        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateTag("Hash");
        for (String hash : hashes) {
            writer.AddItem(hash);
        }
        writer.InsertArray();
        return filter.IsAdult(writer.GetJSONData());
    }

    @Test
    public void theFilterServerFindsTheListedSiteAmongTheHashes() {
        String listed = SiteMan.GetHostHash("http://m.adult.example/video");
        xkJSONParser answer = new xkJSONParser(adult(SiteMan.GetHostHash("http://news.example/"), listed));

        assertEquals("Y", answer.GetNodeValue("Adult"));
        // On a match the answer echoes back the hash that matched, here the second of the two
        // sent.
        assertEquals(listed, answer.GetNodeValue("Hash"));
        assertEquals("N", new xkJSONParser(adult(SiteMan.GetHostHash("http://news.example/"))).GetNodeValue("Adult"));

        standIn.close();
        assertEquals("N", new xkJSONParser(adult(listed)).GetNodeValue("Adult"));
    }
}
