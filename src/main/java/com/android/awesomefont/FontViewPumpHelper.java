package com.android.awesomefont;

import io.github.inflationx.viewpump.ViewPump;

/** Installs ViewPump with the font interceptor, so every inflated text view gets the font. */
public class FontViewPumpHelper {
    public static void configViewPump(String fontPath) {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig(fontPath, null)))
                .build());
    }
}
