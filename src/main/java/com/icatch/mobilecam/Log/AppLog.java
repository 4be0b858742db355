package com.icatch.mobilecam.Log;

import android.util.Log;

/** The app's debug log. */
public class AppLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
