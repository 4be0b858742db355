/*
 * The API that Glide's annotation processor generates for an app's AppGlideModule; this app has no
 * AppGlideModule (its one module is named in the manifest), so it hands on to Glide itself.
 */
package com.solvafen.core.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {
    private GlideApp() {}

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
