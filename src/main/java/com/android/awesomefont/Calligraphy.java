/*
 * Gives each inflated text view (and each view that takes a typeface) the configured default
 * font, loaded once from the app's assets. A font that cannot be loaded leaves views as they are.
 */
package com.android.awesomefont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

class Calligraphy {
    private static final Map<String, Typeface> cache = new HashMap<>();
    private final CalligraphyConfig config;

    Calligraphy(CalligraphyConfig config) {
        this.config = config;
    }

    View onViewCreated(View view, Context context, AttributeSet attrs) {
        if (!(view instanceof TextView) && !(view instanceof HasTypeface)) return view;
        String path = config.fontMapper != null ? config.fontMapper.map(config.fontPath) : config.fontPath;
        Typeface typeface = load(context, path);
        if (typeface == null) return view;
        if (view instanceof TextView) ((TextView) view).setTypeface(typeface);
        else ((HasTypeface) view).setTypeface(typeface);
        return view;
    }

    private static synchronized Typeface load(Context context, String path) {
        if (path == null || path.isEmpty()) return null;
        if (!cache.containsKey(path)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException ignored) {
            }
            cache.put(path, typeface);
        }
        return cache.get(path);
    }
}
