/*
 * Stand-in for Firebase Remote Config (firebase-config is not served here). fetch() reads the
 * values, a flat JSON object, from /remote-config of the server set by xkHttpClientSend's setting;
 * activateFetched() makes the fetched values the ones that the getters return. Without the setting
 * nothing is fetched and every getter gives its default.
 */
package com.google.firebase.remoteconfig;

import com.zenrarex.xk.commonlib.http.xkHttpClientSend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private JSONObject fetched;
    private JSONObject active = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Fetches on a background thread; a failure leaves the last fetch in place.
     */
    public void fetch() {
        final String server = System.getProperty(xkHttpClientSend.SERVER_PROPERTY, "");
        if (server.isEmpty()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + "/remote-config").openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            text.write(buffer, 0, len);
                        }
                        JSONObject values = new JSONObject(text.toString("UTF-8"));
                        synchronized (FirebaseRemoteConfig.this) {
                            fetched = values;
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception ignore) {
                }
            }
        });
        thread.start();
    }

    /**
     * Returns false when nothing new was fetched since the last activation.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized boolean getBoolean(String key) {
        return active.optBoolean(key, false);
    }

    public synchronized String getString(String key) {
        return active.optString(key, "");
    }

    public synchronized long getLong(String key) {
        return active.optLong(key, 0);
    }
}
