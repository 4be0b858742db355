/*
 * Lists, transfers, deletes and previews the camera's files. None of these methods takes a session
 * id, because ICatchCameraSession builds ICatchCameraPlaybackImpl with its own id. Files are
 * passed as ICatchFile, and lists come back as List<ICatchFile>, whereas JCameraPlayback's
 * wrappers pass files as text and return list text. The throws clauses follow the corresponding
 * JCameraPlayback wrappers.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchNoSuchPathException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import java.util.List;

/** The camera's files: list, transfer channel, download, upload, delete, thumbnails. */
public interface ICatchCameraPlayback {
    /**
     * Takes a file type and an order as plain ints, passed on as they are given.
     */
    boolean setFileListAttribute(int type,int order) throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    int getFileCount() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    List<ICatchFile> listFiles(int fileType) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException;
    List<ICatchFile> listFiles(int fileType, int timeoutInSecs) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException;
    /**
     * Only this ranged overload declares IchInvalidArgumentException, as does its ranged native
     * wrapper.
     */
    List<ICatchFile> listFiles(int fileType, int headIndex, int tailIndex, int timeoutInSecs) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException, IchInvalidArgumentException;
    /**
     * Opening and closing the transfer channel declare only socket and session errors.
     */
    boolean openFileTransChannel() throws IchSocketException, IchInvalidSessionException;
    boolean downloadFileQuick(ICatchFile file, String path) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    boolean closeFileTransChannel() throws IchSocketException, IchInvalidSessionException;
    /**
     * Returns the data in a frame buffer instead of writing to a path. For that reason it also
     * declares IchBufferTooSmallException, like getThumbnail and getQuickview, while the
     * path-based downloads do not.
     */
    ICatchFrameBuffer downloadFile(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException;
    boolean uploadFile(String localPath, String remotePath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    /**
     * Unlike uploadFile, this declares no IchNoSuchFileException.
     */
    boolean uploadFileQuick(String localPath, String remotePath) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    boolean cancelFileDownload() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    boolean downloadFile(ICatchFile file, String path) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    /**
     * Takes the camera path and the local path as plain strings instead of an ICatchFile, like
     * downloadFile1_Jni's srcPath and dstPath.
     */
    boolean downloadFile(String srcPath, String dstPath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    boolean deleteFile(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
    /**
     * The buffer-returning preview calls declare IchBufferTooSmallException, like the native
     * wrappers that fill a caller's buffer.
     */
    ICatchFrameBuffer getThumbnail(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException;
    ICatchFrameBuffer getQuickview(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException;
}
