/*
 * A request that got no usable answer: the server could not be reached, answered with an HTTP
 * error, or sent a body that is not the expected JSON. handleException turns any throwable from a
 * request into one of these with a code and a message a user can read.
 */
package com.talbelia.rxhttp.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ApiException extends Exception {
    public static final int UNKNOWN = -1, NETWORK = -2, TIMEOUT = -3, PARSE = -4;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        if (e instanceof SocketTimeoutException) return new ApiException(TIMEOUT, "Request timed out", e);
        if (e instanceof JsonParseException) return new ApiException(PARSE, "Unreadable server answer", e);
        if (e instanceof IOException) return new ApiException(NETWORK, "Network error: " + e.getMessage(), e);
        return new ApiException(UNKNOWN, "Request failed: " + e, e);
    }
}
