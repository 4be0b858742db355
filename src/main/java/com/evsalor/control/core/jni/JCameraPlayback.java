/*
 * Lists, transfers and deletes files on the camera for one session id. Each public method passes
 * the id and its arguments to a private native that answers with a JSON reply string. It then
 * decodes that reply with the JCameraValues helper of its result type: bool, integer or string. An
 * exception raised by the extractor reaches the caller unchanged. Only an unreadable reply is
 * swallowed, printed and replaced by false, -1 or an empty string. The static block loads the
 * native library before any of these calls can run.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchNoSuchPathException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;

/**
 * Static JNI bridge for the camera's files. Files travel as NativeFile JSON; lists come back as a
 * JSON array; image calls fill the caller's buffer and give the byte count.
 */
public class JCameraPlayback {
    static {
        // NativeLibraryLoader is synchronized and returns at once after its first run, so each JNI
        // class can call it from its own static block.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * False covers both a refused request and an unreadable reply.
     */
    public static boolean setFileListAttribute_Jni(int session, int type, int order) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.bool(setFileListAttribute(session, type, order));
    }

    /**
     * An unreadable reply gives -1, not 0, so a caller can tell it apart from an empty card.
     */
    public static int getFileCount_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraValues.integer(getFileCount(session));
    }

    /**
     * Each overload has its own native: this one takes no limits, the next adds a timeout, and the
     * third adds a head-to-tail index range. The result is JSON array text, or an empty string
     * when the reply cannot be read.
     */
    public static String listFiles_Jni(int session, int fileType) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchNoSuchPathException {
        return JCameraValues.string(listFiles(session, fileType));
    }

    public static String listFiles_Jni(int session, int fileType, int timeoutInSecs) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchNoSuchPathException {
        return JCameraValues.string(listFilesA(session, fileType, timeoutInSecs));
    }

    /**
     * Only this ranged overload declares IchInvalidArgumentException.
     */
    public static String listFiles_Jni(int session, int fileType, int headIndex, int tailIndex, int timeoutInSecs) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchNoSuchPathException, IchInvalidArgumentException {
        return JCameraValues.string(listFilesB(session, fileType, headIndex, tailIndex, timeoutInSecs));
    }

    /**
     * Opening and closing the channel declare no camera-mode or file error, only socket and
     * session errors.
     */
    public static boolean openFileTransChannel_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.bool(openFileTransChannel(session));
    }

    public static boolean closeFileTransChannel_Jni(int session) throws IchSocketException, IchInvalidSessionException {
        return JCameraValues.bool(closeFileTransChannel(session));
    }

    public static boolean cancelFileDownload_Jni(int session) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(cancelFileDownload(session));
    }

    public static boolean downloadFileQuick_Jni(int session, String file, String path) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(downloadFileQuick(session, file, path));
    }

    public static boolean downloadFile_Jni(int session, String file, String path) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(downloadFile(session, file, path));
    }

    /**
     * Unlike downloadFile_Jni, this takes a source path and a destination path instead of the
     * file's text form.
     */
    public static boolean downloadFile1_Jni(int session, String srcPath, String dstPath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(downloadFile1(session, srcPath, dstPath));
    }

    public static boolean uploadFile_Jni(int session, String localPath, String remotePath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(uploadFile(session, localPath, remotePath));
    }

    /**
     * Unlike uploadFile_Jni, this declares no IchNoSuchFileException.
     */
    public static boolean uploadFileQuick_Jni(int session, String localPath, String remotePath) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(uploadFileQuick(session, localPath, remotePath));
    }

    public static boolean deleteFile_Jni(int session, String file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        return JCameraValues.bool(deleteFile(session, file));
    }

    /**
     * The caller allocates the buffer and the native fills it. The result is the byte count
     * written, or -1 when the reply cannot be read. These three image calls are the only ones here
     * that declare IchBufferTooSmallException.
     */
    public static int downloadImage_Jni(int session, String file, byte[] buffer) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException, IchBufferTooSmallException {
        return JCameraValues.integer(downloadImage(session, file, buffer));
    }

    public static int getThumbnail_Jni(int session, String file, byte[] buffer) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException, IchBufferTooSmallException {
        return JCameraValues.integer(getThumbnail(session, file, buffer));
    }

    public static int getQuickView_Jni(int session, String file, byte[] buffer) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException, IchBufferTooSmallException {
        return JCameraValues.integer(getQuickView(session, file, buffer));
    }

    /**
     * Every native returns a String whatever its wrapper's result type. The wrappers differ only
     * in which JCameraValues decoder they apply.
     */
    private static native String setFileListAttribute(int session, int type, int order);
    private static native String getFileCount(int session);
    private static native String listFiles(int session, int fileType);
    private static native String listFilesA(int session, int fileType, int timeoutInSecs);
    private static native String listFilesB(int session, int fileType, int headIndex, int tailIndex, int timeoutInSecs);
    private static native String openFileTransChannel(int session);
    private static native String closeFileTransChannel(int session);
    private static native String cancelFileDownload(int session);
    private static native String downloadFileQuick(int session, String file, String path);
    private static native String downloadFile(int session, String file, String path);
    private static native String downloadFile1(int session, String srcPath, String dstPath);
    private static native String uploadFile(int session, String localPath, String remotePath);
    private static native String uploadFileQuick(int session, String localPath, String remotePath);
    private static native String deleteFile(int session, String file);
    private static native String downloadImage(int session, String file, byte[] buffer);
    private static native String getThumbnail(int session, String file, byte[] buffer);
    private static native String getQuickView(int session, String file, byte[] buffer);
}
