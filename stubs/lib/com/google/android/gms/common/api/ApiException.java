/*
 * Stand-in for Google Play services' ApiException (com.google.android.gms:play-services-base, not
 * served by Maven Central): only the members this app calls.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
