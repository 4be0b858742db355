/*
 * Wraps the native stream-provider calls for one provider ID. Each public method calls a private
 * native method that returns an encoded result string, then decodes it with NativeValueExtractor
 * into a boolean, int or string. Format strings are parsed further by DataTypeUtil into audio or
 * video format objects. Video formats are then completed with two codec-specific data blocks
 * fetched by __fill_video_csd_info. A fixed set of Ich exceptions raised while decoding is passed
 * on to the caller. Any other exception is printed and turned into a default result of false or
 * null.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.DataTypeUtil;
import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.reliant.customer.exception.IchAudioStreamClosedException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.exception.IchVideoStreamClosedException;
import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.LinkedList;
import java.util.List;

public class JStreamProvider {

    static {
        // Runs once, when the class is first initialised, so the native methods below are bound
        // before the first call. NativeLibraryLoader skips the load if another wrapper class has
        // already done it.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Returns false both when the native side reports failure and when decoding throws. The native
     * call sits outside the try, so only an exception raised by that call itself can leave this
     * method.
     */
    public static boolean removeStreamProvider_Jni(int streamProviderID) {
        boolean bRet = false;
        String retStr = removeStreamProvider(streamProviderID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Only transport, invalid-session and stream-not-running errors reach the caller. Any other
     * decoding error leaves the result at false, so false can mean either no video stream or a
     * failure that was only printed.
     */
    public static boolean containsVideoStream_Jni(int streamProviderID) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        boolean bRet = false;
        String retStr = containsVideoStream(streamProviderID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Same handling as containsVideoStream_Jni, applied to the audio stream.
     */
    public static boolean containsAudioStream_Jni(int streamProviderID) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        boolean bRet = false;
        String retStr = containsAudioStream(streamProviderID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Returns null when DataTypeUtil cannot build a format from the decoded string. It also
     * returns null when an exception other than the three rethrown types occurs.
     */
    public static ICatchAudioFormat getAudioFormat_Jni(int streamProviderID, int streamNo) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        ICatchAudioFormat audioFormat = null;
        String retStr = getAudioFormat(streamProviderID, streamNo);
        try {
            String audioFormatStr = NativeValueExtractor.extractNativeStringValue(retStr);
            audioFormat = DataTypeUtil.toPartialAudioFormat(audioFormatStr);
            if (audioFormat == null) {
                return null;
            }
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return audioFormat;
    }

    public static List<ICatchAudioFormat> getAudioFormats_Jni(int streamProviderID) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        List<ICatchAudioFormat> audioFormats = null;
        // Only stream number 0 is queried, so the list holds at most one format.
        String retStr = getAudioFormat(streamProviderID, 0);
        try {
            String audioFormatsStr = NativeValueExtractor.extractNativeStringValue(retStr);
            ICatchAudioFormat audioFormat = DataTypeUtil.toPartialAudioFormat(audioFormatsStr);
            // A failed parse returns null rather than an empty list.
            if (audioFormat == null) {
                return null;
            }
            audioFormats = new LinkedList<>();
            audioFormats.add(audioFormat);
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return audioFormats;
    }

    /**
     * Returns true once both sizes decode, even when neither block is set. It returns false only
     * when an exception other than the three rethrown ones occurs.
     */
    private static boolean __fill_video_csd_info(int streamProviderID, int streamNo, ICatchVideoFormat videoFormat) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        boolean bret = false;
        // Each native call writes its codec-specific data into a 255-byte buffer and reports the
        // number of bytes written in its result string.
        byte[] csdA = new byte[255];
        byte[] csdB = new byte[255];
        // Both native calls run before either size is decoded. A failure reported for block A is
        // therefore raised only after block B has also been requested.
        String retStrA = getVideoFormatCsdA(streamProviderID, streamNo, csdA);
        String retStrB = getVideoFormatCsdB(streamProviderID, streamNo, csdB);
        try {
            int csdA_dataSize = NativeValueExtractor.extractNativeIntValue(retStrA);
            // A size of zero or less leaves the block unset. For example, a reported size of 24
            // passes the buffer and 24 to setCsd_0, so only the first 24 bytes count.
            if (csdA_dataSize > 0) {
                videoFormat.setCsd_0(csdA, csdA_dataSize);
            }
            int csdB_dataSize = NativeValueExtractor.extractNativeIntValue(retStrB);
            if (csdB_dataSize > 0) {
                videoFormat.setCsd_1(csdB, csdB_dataSize);
            }
            bret = true;
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bret;
    }

    public static List<ICatchVideoFormat> getVideoFormats_Jni(int streamProviderID) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        List<ICatchVideoFormat> videoFormats = null;
        String retStr = getVideoFormats(streamProviderID);
        try {
            String videoFormatsStr = NativeValueExtractor.extractNativeStringValue(retStr);
            // Formats arrive as one string separated by "##". For example, "F1##F2" yields two
            // entries, each parsed and filled in turn. String.split drops trailing empty pieces,
            // so "F1##" gives one entry.
            String[] videoFormatsArray = videoFormatsStr.split("##");
            videoFormats = new LinkedList<>();
            for (String formatStr: videoFormatsArray) {
                ICatchVideoFormat videoFormat = DataTypeUtil.toPartialVideoFormat(formatStr);
                // One unparseable or unfilled entry discards the whole list instead of returning
                // the formats parsed so far.
                if (videoFormat == null) {
                    return null;
                }

                // The stream number comes from the parsed format itself, not from the caller.
                boolean bFillCsd = __fill_video_csd_info(streamProviderID, videoFormat.getStreamNo(), videoFormat);
                if (!bFillCsd) {
                    return null;
                }

                videoFormats.add(videoFormat);
            }
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Ensures a partly built list is never returned after an unexpected exception, such as
            // a null decoded string reaching split.
            videoFormats = null;
        }
        return videoFormats;
    }

    public static ICatchVideoFormat getVideoFormat_Jni(int streamProviderID, int streamNo) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
        ICatchVideoFormat videoFormat = null;
        // The flow-debug log lines trace the raw result, the decoded string and the parsed object.
        // They do not affect the result.
        VrLogger.logI("__flow_debug__", "getVideoFormat 1.");
        String retStr = getVideoFormat(streamProviderID, streamNo);
        VrLogger.logI("__flow_debug__", "getVideoFormat 1." + retStr);
        try {
            String videoFormatStr = NativeValueExtractor.extractNativeStringValue(retStr);
            VrLogger.logI("__flow_debug__", "getVideoFormat extract." + videoFormatStr);
            videoFormat = DataTypeUtil.toPartialVideoFormat(videoFormatStr);
            VrLogger.logI("__flow_debug__", "getVideoFormat extract." + videoFormat);
            if (videoFormat == null) {
                return null;
            }

            // Unlike getVideoFormats_Jni, the codec-specific data is fetched with the caller's
            // stream number, not the one parsed from the format.
            boolean bFillCsd = __fill_video_csd_info(streamProviderID, streamNo, videoFormat);
            if (!bFillCsd) {
                return null;
            }
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Clears a format that was parsed but whose fill step threw, so a half-filled object
            // is not returned.
            videoFormat = null;
        }
        return videoFormat;
    }

    /**
     * The native call writes the frame bytes into the caller's dataBuffer and returns a string
     * describing the frame. A too-small buffer, a try-again signal, a closed video stream and the
     * three session errors are rethrown. Any other decoding error yields null.
     */
    public static String getNextVideoFrame_Jni(int streamProviderID, int streamNo, byte[] dataBuffer)
            throws IchInvalidSessionException, IchTransportException, IchBufferTooSmallException, IchTryAgainException, IchStreamNotRunningException, IchVideoStreamClosedException {
        String nextVideoFrameInfoStr = null;
        String retStr = getNextVideoFrame(streamProviderID, streamNo, dataBuffer);
        try {
            nextVideoFrameInfoStr = NativeValueExtractor.extractNativeStringValue(retStr);
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchTryAgainException ae) {
            throw ae;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchBufferTooSmallException be) {
            throw be;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (IchVideoStreamClosedException ve) {
            throw ve;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return nextVideoFrameInfoStr;
    }

    /**
     * Audio counterpart of getNextVideoFrame_Jni: the frame lands in dataBuffer, and a closed
     * audio stream is rethrown instead of a closed video stream.
     */
    public static String getNextAudioFrame_Jni(int streamProviderID, int streamNo, byte[] dataBuffer)
            throws IchInvalidSessionException, IchTransportException, IchBufferTooSmallException, IchTryAgainException, IchStreamNotRunningException, IchAudioStreamClosedException {
        String nextAudioFrameInfoStr = null;
        String retStr = getNextAudioFrame(streamProviderID, streamNo, dataBuffer);
        try {
            nextAudioFrameInfoStr = NativeValueExtractor.extractNativeStringValue(retStr);
        }
        catch (IchTransportException te) {
            throw te;
        }
        catch (IchTryAgainException ae) {
            throw ae;
        }
        catch (IchInvalidSessionException ie) {
            throw ie;
        }
        catch (IchBufferTooSmallException be) {
            throw be;
        }
        catch (IchStreamNotRunningException ee) {
            throw ee;
        }
        catch (IchAudioStreamClosedException ae) {
            throw ae;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return nextAudioFrameInfoStr;
    }


    /**
     * Each native method returns an encoded result string for NativeValueExtractor to decode, not
     * a plain value.
     */
    private static native String removeStreamProvider(int streamProviderID);

    private static native String containsVideoStream(int streamProviderID);

    private static native String containsAudioStream(int streamProviderID);

    private static native String getAudioFormat(int streamProviderID, int streamNo);

    private static native String getVideoFormats(int streamProviderID);

    private static native String getVideoFormat(int streamProviderID, int streamNo);

    /**
     * Writes codec-specific data into csdBuffer and returns its size, encoded in the result
     * string.
     */
    private static native String getVideoFormatCsdA(int streamProviderID, int streamNo, byte[] csdBuffer);

    private static native String getVideoFormatCsdB(int streamProviderID, int streamNo, byte[] csdBuffer);

    private static native String getNextVideoFrame(int streamProviderID, int streamNo, byte[] dataBuffer);

    private static native String getNextAudioFrame(int streamProviderID, int streamNo, byte[] dataBuffer);
}
