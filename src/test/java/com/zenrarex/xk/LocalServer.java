/*
 * Runs a JDK HttpServer on the loopback address and answers each request with whatever status and
 * body the test last set. It records the path, body and Accept-Language header of every request.
 * The constructor starts the server and sets the app's server property to its URL. close puts the
 * earlier property value back and stops the server at once. The three lists grow together, so one
 * index finds all three parts of one request.
 */
package com.zenrarex.xk;

import com.sun.net.httpserver.HttpServer;
import com.zenrarex.xk.commonlib.http.xkHttpClientSend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A loopback server for tests: answers every request with the status and body it is set to,
 * keeps each request's path, headers and body, and points the app's server setting at itself.
 */
public class LocalServer implements AutoCloseable {
    /**
     * Filled under a lock on this object from the server's thread; a test reading them while
     * requests arrive should hold the same lock.
     */
    public final List<String> paths = new ArrayList<>();
    public final List<String> bodies = new ArrayList<>();
    public final List<String> languages = new ArrayList<>();
    /**
     * volatile so that a value the test thread sets is seen by the next request the server
     * handles.
     */
    public volatile int status = 200;
    public volatile String reply = "";
    private final HttpServer server;
    /**
     * Read once, before the constructor overwrites the property; an unset property is kept as an
     * empty string so close can restore it.
     */
    private final String previous = System.getProperty(xkHttpClientSend.SERVER_PROPERTY, "");

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // this is the LocalServer, not the handler, so the lock keeps the three lists the same
            // length for any reader locking the server.
            synchronized (this) {
                paths.add(exchange.getRequestURI().toString());
                bodies.add(body.toString(StandardCharsets.UTF_8));
                languages.add(exchange.getRequestHeaders().getFirst("ACCEPT-LANGUAGE"));
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, for an empty reply; 0 would mean a
            // chunked body of unknown length.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(xkHttpClientSend.SERVER_PROPERTY, url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        System.setProperty(xkHttpClientSend.SERVER_PROPERTY, previous);
        server.stop(0);
    }
}
