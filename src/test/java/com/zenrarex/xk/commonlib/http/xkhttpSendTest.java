/*
 * Tests the app's HTTP post helpers against a LocalServer. LocalServer points the app's server
 * property at itself, so each request reaches it and not the host passed in. The tests cover a
 * good reply, error statuses, an unreachable server, no network, a read timeout, the default TLS
 * factory and a multipart upload. A fresh server is started before each test and closed after it.
 */
package com.zenrarex.xk.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.zenrarex.xk.LocalServer;
import com.zenrarex.xkmonitor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class xkhttpSendTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void postSendsBodyToTheServerOfTheSettingAndReturnsTheReply() {
        server.reply = "{\"Result\":\"Success\",\"Time\":1700000000}";

        String reply = xkhttpSend.HttpsPostSend(context, "https://time.service.example", "/mobile/timestamp?x=1", "{\"a\":\"가\"}");

        assertEquals(server.reply, reply);
        // The app's own clock sync may reach this server too, so the request is found by its path.
        int sent = server.paths.indexOf("/mobile/timestamp?x=1");
        assertEquals("{\"a\":\"가\"}", server.bodies.get(sent));
        // The Accept-Language header must carry the language of the app's configured locale.
        assertEquals(context.getResources().getConfiguration().locale.getLanguage(), server.languages.get(sent));
        assertEquals("1700000000", new xkJSONParser(reply).GetNodeValue("Time"));
    }

    @Test
    public void errorStatusGivesTheErrorBodyOrTheTextWithTheStatus() {
        server.status = 500;
        // Status 500 with an empty reply gives the app's network-error text with 500 filled in.
        String empty = xkhttpSend.HttpPostSend(context, "https://x.example", "/p", "");
        assertEquals(String.format(context.getString(R.string.ErrorMessage_NetworkErrorNum), 500), empty);

        server.status = 404;
        // A 404 that carries a JSON body returns that body rather than the status text, so its
        // Fail result and message still parse.
        server.reply = "{\"Result\":\"Fail\",\"Message\":\"없음\"}";
        xkJSONParser parser = new xkJSONParser(xkhttpSend.HttpsPostSend(context, "https://x.example", "/p", ""));
        assertFalse(parser.IsSuccess());
        assertEquals("없음", parser.GetMessage());
    }

    @Test
    public void noAnswerAndNoNetworkGiveTextThatReadsAsFailure() {
        // Closing the server frees its port, and close also restores the old property. Pointing
        // the property back at the same URL makes the post reach a port where nothing listens.
        server.close();
        System.setProperty(xkHttpClientSend.SERVER_PROPERTY, server.url());
        String down = xkhttpSend.HttpsPostSend(context, "https://x.example", "/p", "");
        xkJSONParser parser = new xkJSONParser(down);
        assertFalse(parser.IsSuccess());
        // The failure text is not JSON: the parser takes the whole string as its message and finds
        // no Result node.
        assertFalse(parser.IsSystemFail());
        assertTrue(down.length() > 0);
        assertEquals(down, parser.GetMessage());
        assertEquals("", parser.GetNodeValue("Result"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the file post returns the app's connect-error text.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.ErrorMessage_NetworkConnect),
                xkhttpSend.HttpsPostFileSend(context, "https://x.example", "/p", "", "/none"));
        assertFalse(xkhttpSend.IsNetworkAvailable(context));
    }

    @Test
    public void theOlderPostsKeepTheirTimeoutAndLeaveOtherConnectionsTlsAlone() throws Exception {
        // A socket with a backlog of 1 that is never accepted lets the connection in but never
        // answers. Only the 500 ms timeout can end the post, and the thread must be done within 10
        // s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread post = new Thread(() -> xkhttpSend.HttpsPostSend(context, "http://127.0.0.1:" + silent.getLocalPort(), "/p", "", 500, null));
            post.start();
            post.join(10000);
            assertFalse(post.isAlive());
        }

        // The older post to an https URL must not replace the default SSL socket factory for the
        // whole JVM; assertSame checks that the same object is still in place.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        xkhttpSend.HttpsPostSendBefore(context, server.url().replace("http:", "https:"), "/p", "");
        assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void fileSendUploadsTheFileAtThePath() throws Exception {
        File file = new File(context.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PNGDATA".getBytes());
        }
        server.reply = "{\"Result\":\"Success\"}";

        String reply = xkhttpSend.HttpsPostFileSend(context, "https://checkout.service.example", "/mobile/upload-appicon?Hash=a", "", file.getPath());

        assertTrue(new xkJSONParser(reply).IsSuccess());
        int sent = server.paths.indexOf("/mobile/upload-appicon?Hash=a");
        // The multipart body must carry the file's name in its filename field and the file's
        // bytes.
        assertTrue(server.bodies.get(sent).contains("filename=\"icon.png\""));
        assertTrue(server.bodies.get(sent).contains("PNGDATA"));
    }
}
