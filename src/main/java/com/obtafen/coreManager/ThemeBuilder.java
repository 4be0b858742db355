package com.obtafen.coreManager;

/**
 * The theme of the older screens, set by the app: the package whose drawables the shortcut menu
 * items name, and the icons of the optics menu headers (0 while unset).
 */
public class ThemeBuilder {
    public static final ThemeBuilder instance = new ThemeBuilder();

    public static ThemeBuilder getInstance() {
        return instance;
    }

    public String applicationID = "";
    public int modeEvResId, modeEvOnResId, modeISOResId, modeISOOnResId;
    public int modeWBResId, modeWBOnResId, modeScnResId, modeScnOnResId;
}
