/*
 * Gives Java callers static access to a set of native configuration calls. Each public _Jni method
 * makes one call to its private native counterpart. Except for setExtHeadCheck_Jni, each then
 * hands the returned string to NativeValueExtractor. No state is kept on the Java side, so the
 * calls can come in any order once the class has loaded.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchNoSuchPathException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

/**
 * Static wrappers over native preview-cache, stream-dump, decoder and head-check settings. Each
 * native call returns a string that NativeValueExtractor decodes. Any other exception from decoding
 * than the path and permission errors that the stream dump declares is logged and reported as
 * false, or as -1 for the cache time.
 */
public class JPancamConfig {

    static {
        // Runs on first use of the class, so the native library is loaded before any native method
        // below can be called.
        NativeLibraryLoader.loadLibrary();
    }

    private static native String setPreviewCacheParam(int cacheTimeInMs, int dropFrameTimeOverMs);

    private static native String getPreviewCacheTime();

    private static native String enableDumpTransportStream(boolean videoStream, String filePath);

    private static native String disableDumpTransportStream(boolean videoStream);

    private static native String setSoftwareDecoder(boolean softwareDecoder);

    private static native String setOutputCodec(int codec, int outputCodec);

    private static native void setExtHeadCheck(boolean enable);
    private static native String getExtHeadCheck();

    /**
     * Neither argument is range-checked in Java; whatever the native call returns decides the
     * result.
     */
    public static boolean setPreviewCacheParam_Jni(int cacheTimeInMs, int dropFrameTimeOverMs) {
        String value = setPreviewCacheParam(cacheTimeInMs, dropFrameTimeOverMs);
        boolean result = false;
        try {
            result = NativeValueExtractor.extractNativeBoolValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getPreviewCacheTime_Jni() {
        String value = getPreviewCacheTime();
        // Stays -1 if decoding fails, so a caller cannot tell a failed decode from a native value
        // of -1.
        int result = -1;
        try {
            result = NativeValueExtractor.extractNativeIntValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other wrappers, this one passes its two declared exceptions to the caller.
     * Because the catch takes any Exception, each is found by instanceof and cast back before it
     * is rethrown.
     */
    public static boolean enableDumpTransportStream_Jni(boolean videoStream, String filePath) throws IchNoSuchPathException, IchPermissionDeniedException {
        String value = enableDumpTransportStream(videoStream, filePath);
        boolean result = false;
        try {
            result = NativeValueExtractor.extractNativeBoolValue(value);
        } catch (Exception e) {
            if (e instanceof IchNoSuchPathException) {
                throw (IchNoSuchPathException) e;
            }
            if (e instanceof IchPermissionDeniedException) {
                throw (IchPermissionDeniedException) e;
            }
            // Reached only for exceptions other than the two rethrown above, and the result stays
            // false.
            e.printStackTrace();
        }
        return result;
    }

    public static boolean disableDumpTransportStream_Jni(boolean videoStream) {
        String value = disableDumpTransportStream(videoStream);
        boolean result = false;
        try {
            result = NativeValueExtractor.extractNativeBoolValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean setSoftwareDecoder_Jni(boolean softwareDecoder){
        String value = setSoftwareDecoder(softwareDecoder);
        boolean result = false;
        try {
            result = NativeValueExtractor.extractNativeBoolValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both integers are passed through unchanged. False means either a false native result or a
     * decode failure.
     */
    public static boolean setOutputCodec_Jni(int codec, int outputCodec){
        String value = setOutputCodec(codec, outputCodec);
        boolean result = false;
        try {
            result = NativeValueExtractor.extractNativeBoolValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls straight through, with no decoding and no result, since the native method returns
     * void.
     */
    public static void setExtHeadCheck_Jni(boolean enable){
        setExtHeadCheck(enable);
    }

    /**
     * False is returned both when the native side reports false and when decoding fails.
     */
    public static boolean getExtHeadCheck_jni(){
        String value = getExtHeadCheck();
        boolean result = false;
        try {
            result = NativeValueExtractor.extractNativeBoolValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
