package com.obtafen.platformapi;

/**
 * Where the platform server is. The system property "platform.base.url" wins when set: runs and
 * tests point it at the server stand-in on this machine's loopback. Otherwise BASE_URL.
 */
public final class PlatformConfig {
    public static final String BASE_URL = "http://localhost:8086/";

    private PlatformConfig() {
    }

    public static String baseUrl() {
        String url = System.getProperty("platform.base.url", BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
