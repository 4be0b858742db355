/*
 * Reads, sets and lists camera properties for one session id, with each property named by its PTP
 * code. Each public method passes the id and code to a private native that answers in JSON text,
 * and JCameraValues decodes it as an int, string, boolean or list. A single value falls back to
 * -1, an empty string or false when the reply cannot be read, and a list falls back to empty.
 * Integer and string properties have separate read, set and list natives.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;

import java.util.List;

/** Static JNI bridge for the camera's properties, each named by its PTP property code. */
public class JCameraProperty {
    static {
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * A list element that is not a number becomes 0 through optInt, so a reply array [1, "x"]
     * gives [1, 0].
     */
    public static List<Integer> getSupportedProperties_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.intList(getSupportedProperties(session));
    }

    /**
     * -1 comes back on an unreadable reply, so it cannot be told apart from a property whose value
     * really is -1.
     */
    public static int getCurrentPropertyValue_Jni(int session, int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraValues.integer(getCurrentPropertyValue(session, id));
    }

    public static String getCurrentStringPropertyValue_Jni(int session, int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraValues.string(getCurrentStringPropertyValue(session, id));
    }

    /**
     * False covers both a refused set and an unreadable reply.
     */
    public static boolean setPropertyValue_Jni(int session, int id, int value) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraValues.bool(setPropertyValue(session, id, value));
    }

    public static boolean setStringPropertyValue_Jni(int session, int id, String value) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraValues.bool(setStringPropertyValue(session, id, value));
    }

    public static List<Integer> getSupportedPropertyValues_Jni(int session, int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraValues.intList(getSupportedPropertyValues(session, id));
    }

    public static List<String> getSupportedStringPropertyValues_Jni(int session, int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Elements are read with optString, so a number 5 in the array becomes the string "5".
        return JCameraValues.stringList(getSupportedStringPropertyValues(session, id));
    }

    /** The live stream's format as ICatchVideoFormat JSON text. */
    public static String getCurrentStreamingInfo_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // An unreadable reply gives an empty string rather than JSON text.
        return JCameraValues.string(getCurrentStreamingInfo(session));
    }

    /**
     * Every native returns a String. Only the decoder in each wrapper gives the value its Java
     * type.
     */
    private static native String getSupportedProperties(int session);
    private static native String getCurrentPropertyValue(int session, int id);
    private static native String getCurrentStringPropertyValue(int session, int id);
    private static native String setPropertyValue(int session, int id, int value);
    private static native String setStringPropertyValue(int session, int id, String value);
    private static native String getSupportedPropertyValues(int session, int id);
    private static native String getSupportedStringPropertyValues(int session, int id);
    private static native String getCurrentStreamingInfo(int session);
}
