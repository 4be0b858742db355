/*
 * Each public _Jni wrapper calls the private native method of the same name, which answers with
 * JSON text. It turns that text into a Java result through value() and NativeValueExtractor, then
 * casts it to Boolean or Number. The library is loaded once when the class initialises. Apart from
 * that, the Java side keeps no state between calls.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchFileNotFoundException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;
import com.evsalor.reliant.customer.exception.IchStreamAlreadyStartedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchUnknownException;

/**
 * Static JNI bridge for playing a video file. Ich* errors from the native side reach the caller
 * (each wrapper declares the ones it can meet); an unreadable reply is printed and gives false,
 * -1 or 0.
 */
public class JPancamVideoPlayback {
    static {
        // Runs once at class initialisation, before any wrapper can reach a native method; without
        // it the first native call would throw UnsatisfiedLinkError.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Returns the reply's "value" object. Only IchUnknownException is swallowed and replaced by
     * orElse; that covers a reply that is not JSON and an error name no exception package holds.
     * Every other exception, the checked Ich* ones included, leaves unchanged. Example:
     * {"value":true} gives Boolean.TRUE, while the text oops prints a stack trace and gives
     * orElse.
     */
    private static Object value(String reply, Object orElse) {
        try {
            return NativeValueExtractor.extractNativeValue(reply);
        } catch (IchUnknownException e) {
            e.printStackTrace();
            return orElse;
        } catch (Exception e) {
            // The call is typed with RuntimeException, so the compiler asks for no throws clause
            // here, yet the original checked exception object is what gets thrown and callers
            // catch it by its real Ich* class.
            throw JPancamVideoPlayback.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        // The cast to E is erased and checks nothing at runtime, which is what lets a checked
        // exception pass as E.
        throw (E) e;
    }

    public static int getStreamControl_Jni(int sessionID) {
        // JSON numbers may decode as Integer, Long or Double, so the result is read through Number
        // and intValue truncates; {"value":7} gives 7, an unreadable reply gives -1.
        return ((Number) value(getStreamControl(sessionID), -1)).intValue();
    }

    public static int getStreamPublish_Jni(int sessionID) {
        return ((Number) value(getStreamPublish(sessionID), -1)).intValue();
    }

    public static int getStreamStablization_Jni(int sessionID) {
        return ((Number) value(getStreamStablization(sessionID), -1)).intValue();
    }

    public static boolean enableRender_Jni(int sessionID, int surfaceID) throws IchInvalidSessionException, IchInvalidArgumentException, IchPermissionDeniedException {
        // The reply's value must be a JSON boolean for this cast to succeed.
        return (Boolean) value(enableRender(sessionID, surfaceID), false);
    }

    public static int enableGLRender_Jni(int sessionID, int panoramaType) throws IchInvalidSessionException, IchPermissionDeniedException {
        return ((Number) value(enableGLRender(sessionID, panoramaType), -1)).intValue();
    }

    public static int disableRender_Jni(int sessionID) throws IchInvalidSessionException, IchPermissionDeniedException {
        return ((Number) value(disableRender(sessionID), -1)).intValue();
    }

    public static boolean play_Jni(int sessionID, String file, double cacheTime, boolean disableAudio, boolean remote) throws IchStreamNotSupportException, IchStreamAlreadyStartedException, IchInvalidSessionException, IchTransportException, IchFileNotFoundException, IchInvalidArgumentException {
        // Passes the file as its path text, followed by cacheTime, disableAudio and remote in that
        // order, the order the native play takes.
        return (Boolean) value(play(sessionID, file, cacheTime, disableAudio, remote), false);
    }

    public static boolean stop_Jni(int sessionID) throws IchStreamNotRunningException, IchInvalidSessionException, IchTransportException {
        return (Boolean) value(stop(sessionID), false);
    }

    public static boolean isStreamingOn_Jni(int sessionID) throws IchInvalidSessionException, IchTransportException {
        return (Boolean) value(isStreamingOn(sessionID), false);
    }

    public static double getLength_Jni(int sessionID) throws IchStreamNotRunningException, IchTransportException, IchInvalidSessionException {
        // The fallback 0 is an Integer and is read through Number like any numeric reply, so
        // {"value":95} gives 95.0 and an unreadable reply gives 0.0.
        return ((Number) value(getLength(sessionID), 0)).doubleValue();
    }

    public static boolean pause_Jni(int sessionID) throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException, IchPauseFailedException {
        return (Boolean) value(pause(sessionID), false);
    }

    public static boolean resume_Jni(int sessionID) throws IchStreamNotRunningException, IchTransportException, IchInvalidSessionException, IchResumeFailedException {
        return (Boolean) value(resume(sessionID), false);
    }

    public static boolean seek_Jni(int sessionID, double pts) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException, IchSeekFailedException {
        return (Boolean) value(seek(sessionID, pts), false);
    }

    /**
     * Every native method returns JSON text for NativeValueExtractor instead of a typed value, so
     * native errors travel as data and become exceptions on the Java side.
     */
    private static native String getStreamControl(int sessionID);
    private static native String getStreamPublish(int sessionID);
    private static native String getStreamStablization(int sessionID);
    private static native String enableRender(int sessionID, int surfaceID);
    private static native String enableGLRender(int sessionID, int panoramaType);
    private static native String disableRender(int sessionID);
    private static native String play(int sessionID, String file, double cacheTime, boolean disableAudio, boolean remote);
    private static native String stop(int sessionID);
    private static native String isStreamingOn(int sessionID);
    private static native String getLength(int sessionID);
    private static native String pause(int sessionID);
    private static native String resume(int sessionID);
    private static native String seek(int sessionID, double pts);
}
