package com.camera.resource;

/** The app-wide theme switch that screens read to choose dark or light status bars. */
public class GlobalThemeConfig {
    public static boolean darkMode = false;

    public static boolean getDarkMode() {
        return darkMode;
    }
}
