/*
 * Shared base of the camera stand-ins: a JDK HTTP server on a free loopback port that works out
 * one reply at a time from the camera's state, with the query's "name=value" pieces (percent
 * escapes decoded, a leading '-' dropped) at hand, and sends replies side by side. File bodies
 * honour a "Range: bytes=N-" request (206); the body of a path in held is sent half-way and then
 * waits until the path leaves held. picture makes the small JPEG pictures that stand-ins serve.
 */
package com.obtafen.cameras;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public abstract class CameraServer {
    private HttpServer server;
    /** Paths (as requested, with their leading '/') whose bodies stop half-way until taken out. */
    public final Set<String> held = ConcurrentHashMap.newKeySet();

    /** Starts listening and gives "127.0.0.1:port", the value for the camera.host setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        held.clear();
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String q = exchange.getRequestURI().getQuery(), path = exchange.getRequestURI().getPath();
        if (q != null) for (String piece : q.split("&")) {
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            query.put(key.startsWith("-") ? key.substring(1) : key, eq < 0 ? "" : piece.substring(eq + 1));
        }
        Object reply;
        synchronized (this) {
            try {
                reply = answer(path, query);
            } catch (RuntimeException e) {
                reply = e;
            }
        }
        int status = reply == null ? 404 : reply instanceof RuntimeException ? 500 : 200, from = 0;
        byte[] body = reply == null ? new byte[0] : reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (reply instanceof byte[] && range != null && range.matches("bytes=\\d+-")) {
            int start = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (start < body.length) {
                from = start;
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
        }
        int length = body.length - from, half = held.contains(path) ? length / 2 : length;
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, half);
            out.flush();
            while (held.contains(path)) try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(body, from + half, length - half);
        }
        afterReply();
    }

    /** The reply to path with query: text, file bytes, or null for 404. */
    protected abstract Object answer(String path, Map<String, String> query);

    /** Runs after each reply is sent. */
    protected void afterReply() {
    }

    /** A small JPEG picture of one colour, as the stand-ins give their photos and thumbnails. */
    public static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 16, 9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
