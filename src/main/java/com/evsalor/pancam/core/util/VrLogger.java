package com.evsalor.pancam.core.util;

import com.evsalor.pancam.core.jni.JPancamLog;

/** Info lines of the panorama SDK, written when its log switches allow. */
public class VrLogger {
    public static void logI(String tag, String msg) {
        JPancamLog.write(1, tag, msg);
    }
}
