/*
 * Static JNI bridge for camera control. Each public _Jni method calls a private native method with
 * the session id and any extra arguments, takes its reply as a String, and hands that to a
 * JCameraValues helper (integer, bool or intList) to get the Java type. The native library is
 * loaded in a static initializer, so the first use of any method loads it before a native call is
 * made. The class keeps no state of its own.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.control.customer.ICatchICameraListener;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchSocketException;

import java.util.List;

/** Static JNI bridge for camera control: shutter, recording, modes, card, battery and events. */
public class JCameraControl {
    static {
        // Runs once, at class initialization, before any method can run; without a loaded library
        // the native declarations below would fail to link on their first call.
        NativeLibraryLoader.loadLibrary();
    }

    public static int capturePhoto_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        // The native methods declare no checked exceptions and return only a String, so the
        // exceptions these wrappers declare can come only from the JCameraValues conversion or be
        // raised by the native side.
        return JCameraValues.integer(capturePhoto(session));
    }

    public static int startMovieRecord_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.integer(startMovieRecord(session));
    }

    public static int stopMovieRecord_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.integer(stopMovieRecord(session));
    }

    public static boolean startTimeLapse_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        // The time-lapse calls go through bool while the movie calls go through integer, matching
        // the return types the feature class exposes.
        return JCameraValues.bool(startTimeLapse(session));
    }

    public static boolean stopTimeLapse_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.bool(stopTimeLapse(session));
    }

    public static boolean changePreviewMode_Jni(int session, int previewMode) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.bool(changePreviewMode(session, previewMode));
    }

    public static List<Integer> getSupportedModes_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        // intList turns the single String reply into the list of mode numbers.
        return JCameraValues.intList(getSupportedModes(session));
    }

    public static int getCurrentCameraMode_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.integer(getCurrentCameraMode(session));
    }

    public static int formatStorage_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.integer(formatStorage(session));
    }

    public static boolean isSDCardExist_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.bool(isSDCardExist(session));
    }

    public static int getCurrentBatteryLevel_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.integer(getCurrentBatteryLevel(session));
    }

    public static int getFreeSpaceInImages_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.integer(getFreeSpaceInImages(session));
    }

    public static int getRemainRecordingTime_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.integer(getRemainRecordingTime(session));
    }

    /** The native side calls listener.eventNotify when the event happens. */
    public static boolean addEventListener_Jni(int session, int eventID, ICatchICameraListener listener) throws IchListenerExistsException, IchInvalidSessionException {
        // The listener is passed to native code as is, not wrapped; removeEventListener_Jni takes
        // the same three values to undo it.
        return JCameraValues.bool(addEventListener(session, eventID, listener));
    }

    public static boolean removeEventListener_Jni(int session, int eventID, ICatchICameraListener listener) throws IchListenerNotExistsException, IchInvalidSessionException {
        return JCameraValues.bool(removeEventListener(session, eventID, listener));
    }

    /**
     * Every native method returns a String, even where the wrapper wants an int, boolean or list,
     * so a new native method needs a wrapper that picks the matching JCameraValues helper.
     */
    private static native String capturePhoto(int session);
    private static native String startMovieRecord(int session);
    private static native String stopMovieRecord(int session);
    private static native String startTimeLapse(int session);
    private static native String stopTimeLapse(int session);
    private static native String changePreviewMode(int session, int previewMode);
    private static native String getSupportedModes(int session);
    private static native String getCurrentCameraMode(int session);
    private static native String formatStorage(int session);
    private static native String isSDCardExist(int session);
    private static native String getCurrentBatteryLevel(int session);
    private static native String getFreeSpaceInImages(int session);
    private static native String getRemainRecordingTime(int session);
    /**
     * The listener parameter is an object reference, so the native side receives the Java object
     * itself rather than an id for it.
     */
    private static native String addEventListener(int session, int eventID, ICatchICameraListener listener);
    private static native String removeEventListener(int session, int eventID, ICatchICameraListener listener);
}
