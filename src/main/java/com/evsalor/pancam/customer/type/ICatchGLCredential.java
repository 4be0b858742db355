package com.evsalor.pancam.customer.type;

/** An account token for live publishing; its JSON text goes to the native side. */
public class ICatchGLCredential {
    private final String accessToken;

    public ICatchGLCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "{\"accessToken\":" + org.json.JSONObject.quote(accessToken) + "}";
    }
}
