package com.evsalor.control.core.jni;

import android.util.Log;

/** The control SDK's log: lines at level 1 info, 2 warning, 3 error, written when its switches allow. */
public class JCameraLog {
    public static volatile boolean debugMode, systemLogOutput, fileLogOutput;

    public static void writeLog(int level, String tag, String msg) {
        if (!systemLogOutput && !debugMode) return;
        if (level >= 3) Log.e(tag, msg); else if (level == 2) Log.w(tag, msg); else Log.i(tag, msg);
    }
}
