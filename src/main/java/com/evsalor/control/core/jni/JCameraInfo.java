/*
 * Reads the SDK version and, for a session id, the camera's firmware version and product name.
 * Each public method calls its private native twin, which answers with a JSON reply string, and
 * JCameraValues.string decodes that reply. An unreadable reply gives an empty string. Any other
 * exception from the extractor is rethrown to the caller unchanged.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;

/** Static JNI bridge for what the camera and SDK tell about themselves. */
public class JCameraInfo {
    static {
        // Runs before any native here can be called, so the library holding these methods is in
        // memory first.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Takes no session id, so it names no camera.
     */
    public static String getSDKVersion_Jni() {
        return JCameraValues.string(getSDKVersion());
    }

    public static String getCameraFWVersion_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.string(getCameraFWVersion(session));
    }

    public static String getCameraProductName_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.string(getCameraProductName(session));
    }

    private static native String getSDKVersion();
    private static native String getCameraFWVersion(int session);
    private static native String getCameraProductName(int session);
}
