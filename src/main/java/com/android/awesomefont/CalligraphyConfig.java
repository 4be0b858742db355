/*
 * The font settings that Calligraphy applies: the default font's asset path, and an optional
 * mapper that may turn it into another path.
 */
package com.android.awesomefont;

public class CalligraphyConfig {
    final String fontPath;
    final FontMapper fontMapper;

    public CalligraphyConfig(String fontPath, FontMapper fontMapper) {
        this.fontPath = fontPath;
        this.fontMapper = fontMapper;
    }
}
