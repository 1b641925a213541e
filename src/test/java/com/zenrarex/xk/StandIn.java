package com.zenrarex.xk;

import com.zenrarex.xk.commonlib.http.xkHttpClientSend;

import standin.ServiceServer;

/**
 * Starts the server stand-in of stubs/ on a free loopback port with its data file, and points
 * the app's server setting at it.
 */
public class StandIn implements AutoCloseable {
    public final ServiceServer server;
    private final String previous = System.getProperty(xkHttpClientSend.SERVER_PROPERTY, "");

    public StandIn() throws Exception {
        server = new ServiceServer(ServiceServer.load("stubs/standin/data.json"), 0);
        server.start();
        System.setProperty(xkHttpClientSend.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Override
    public void close() {
        server.stop();
        System.setProperty(xkHttpClientSend.SERVER_PROPERTY, previous);
    }
}
