/*
 * Stand-in for Google sign-in's client (play-services-auth, not served by Maven Central): its sign-in
 * intent asks Play services' sign-in screen for an account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")
                .putExtra("requestEmail", options.email);
    }
}
