/*
 * Shared base of the camera stand-ins: a JDK HTTP server on a free loopback port whose handler
 * answers one request at a time from the camera's state, with the query's "name=value" pieces
 * (percent escapes decoded, a leading '-' dropped) at hand.
 */
package com.obtafen.cameras;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class CameraServer {
    private HttpServer server;

    /** Starts listening and gives "127.0.0.1:port", the value for the camera.host setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String q = exchange.getRequestURI().getQuery();
        if (q != null) for (String piece : q.split("&")) {
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            query.put(key.startsWith("-") ? key.substring(1) : key, eq < 0 ? "" : piece.substring(eq + 1));
        }
        byte[] body;
        int status = 200;
        try {
            Object reply = answer(exchange.getRequestURI().getPath(), query);
            if (reply == null) {
                status = 404;
                body = new byte[0];
            } else {
                body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        afterReply();
    }

    /** The reply to path with query: text, file bytes, or null for 404. */
    protected abstract Object answer(String path, Map<String, String> query);

    /** Runs after each reply is sent. */
    protected void afterReply() {
    }
}
