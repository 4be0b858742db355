package com.icatch.mobilecam.utils;

import java.util.Locale;

public class ConvertTools {
    /** 75 gives "01:15", 3725 gives "01:02:05". */
    public static String secondsToMinuteOrHours(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The EV text of a property value: steps below zero come with the sign bit set, so 0x80000002 gives "-2", 1 gives "+1". */
    public static String getExposureCompensation(int value) {
        if (value == 0) return "0";
        return value < 0 ? "-" + (value & 0x7fffffff) : "+" + value;
    }
}
