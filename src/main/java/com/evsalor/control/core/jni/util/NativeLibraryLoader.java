package com.evsalor.control.core.jni.util;

/**
 * Loads the control SDK's native library, which needs the transport libraries loaded before it.
 * Runs once; later calls return at once.
 */
public class NativeLibraryLoader {
    private static boolean loaded = false;

    public static synchronized void loadLibrary() {
        if (loaded) return;
        System.loadLibrary("usb_transport");
        System.loadLibrary("reliant");
        System.loadLibrary("control");
        loaded = true;
    }
}
