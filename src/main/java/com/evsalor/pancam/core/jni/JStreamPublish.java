/*
 * Wraps the native calls that publish a session's stream and manage a live channel. Each one
 * decodes the native result string with NativeValueExtractor. The publishing methods pass a chosen
 * set of Ich exceptions on to the caller and return false for any other error. The channel and
 * live methods swallow every exception and either fall back to an empty string or do nothing.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.type.ICatchGLCredential;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchStreamPublishException;

public class JStreamPublish {

    /**
     * Returns false on a reported failure and also when decoding throws.
     */
    public static boolean removeStreamPublish_Jni(int sessionID) {
        boolean bRet = false;
        String retStr = removeStreamPublish(sessionID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * The url is handed to the native side unchanged. Not-running, not-supported and publish
     * errors are rethrown, and any other decoding error yields false.
     */
    public static boolean startPublishStreaming_Jni(int sessionID, String url) throws IchStreamNotRunningException, IchStreamNotSupportException, IchStreamPublishException {
        boolean bRet = false;
        String retStr = startPublishStreaming(sessionID, url);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchStreamNotRunningException e) {
            throw e;
        }
        catch (IchStreamNotSupportException e) {
            throw e;
        }
        catch (IchStreamPublishException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Rethrows invalid-argument, not-running and publish errors. Any other decoding error yields
     * false.
     */
    public static boolean stopPublishStreaming_Jni(int sessionID) throws IchStreamNotRunningException, IchStreamPublishException, IchInvalidArgumentException {
        boolean bRet = false;
        String retStr = stopPublishStreaming(sessionID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchInvalidArgumentException e) {
            throw e;
        }
        catch (IchStreamNotRunningException e) {
            throw e;
        }
        catch (IchStreamPublishException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * A not-supported condition may arrive as a rethrown exception instead of a false result, so
     * callers must handle both outcomes.
     */
    public static boolean isStreamSupportPublish_Jni(int sessionID) throws IchStreamNotRunningException, IchStreamNotSupportException {
        boolean bRet = false;
        String retStr = isStreamSupportPublish(sessionID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchStreamNotRunningException e) {
            throw e;
        }
        catch (IchStreamNotSupportException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * The credential is passed in its toString form, so a null credential throws before the try
     * and is not caught. A failed decode returns an empty string, not null.
     */
    public static String createChannel_Jni(int sessionID, ICatchGLCredential credential, String resolution, String broadCastTitle, boolean vrProjection) {
        String retStr = createChannel(sessionID, credential.toString(), resolution, broadCastTitle, vrProjection);
        String channelID = "";
        try {
            channelID = NativeValueExtractor.extractNativeStringValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return channelID;
    }

    /**
     * The native result string is discarded. Because the try wraps the native call itself,
     * failures are only printed.
     */
    public static void deleteChannel_Jni(int sessionID) {
        try {
            deleteChannel(sessionID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty string when decoding fails, so callers should test for emptiness rather
     * than null.
     */
    public static String startLive_Jni(int sessionID) {
        String retStr = startLive(sessionID);
        String url = "";
        try {
            url = NativeValueExtractor.extractNativeStringValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * As in deleteChannel_Jni, the result is ignored and every exception is printed and swallowed.
     */
    public static void stopLive_Jni(int sessionID) {
        try {
            stopLive(sessionID);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static native String removeStreamPublish(int sessionID);

    private static native String startPublishStreaming(int sessionID, String url);

    private static native String stopPublishStreaming(int sessionID);

    private static native String isStreamSupportPublish(int sessionID);

    private static native String createChannel(int sessionID, String credential, String resolution, String broadCastTitle, boolean vrProjection);

    private static native String deleteChannel(int sessionID);

    private static native String startLive(int sessionID);

    private static native String stopLive(int sessionID);
}
