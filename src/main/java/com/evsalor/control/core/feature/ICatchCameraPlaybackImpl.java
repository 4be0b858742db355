/*
 * Provides camera playback operations for one camera session: listing, downloading, uploading,
 * deleting and previewing files. Each call is forwarded to a native JCameraPlayback method
 * together with the stored session ID. ICatchFile arguments are turned into JSON strings by
 * NativeFile before they reach native code, and file lists come back as JSON that NativeFile
 * parses into ICatchFile lists. Image-returning methods allocate an ICatchFrameBuffer, let native
 * code fill its array, and record the returned length as the frame size.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraPlayback;
import com.evsalor.control.core.util.type.NativeFile;
import com.evsalor.control.customer.ICatchCameraPlayback;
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

public class ICatchCameraPlaybackImpl implements ICatchCameraPlayback{
	/**
	 * Set only by the constructor and passed as the first argument of every native call, so each
	 * instance addresses a single session.
	 */
	private int sessionID;
	
	public ICatchCameraPlaybackImpl(int sessionID){
		this.sessionID = sessionID;
	}
	
	@Override
	public boolean setFileListAttribute(int type,int order) throws IchSocketException, IchCameraModeException, IchInvalidSessionException{
		return JCameraPlayback.setFileListAttribute_Jni(this.sessionID,type,order);
	}
	
	@Override
	public int getFileCount() throws IchSocketException, IchCameraModeException, IchInvalidSessionException{
		return  JCameraPlayback.getFileCount_Jni(this.sessionID);
	}
	
	@Override
	public List<ICatchFile> listFiles(int fileType) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		// Native code returns the listing as a JSON string rather than Java objects, so NativeFile
		// must parse it before returning.
		String jsonStr =  JCameraPlayback.listFiles_Jni(this.sessionID,fileType);
		return NativeFile.toIcatchFiles(jsonStr);
	}
	
	@Override
	public List<ICatchFile> listFiles(int fileType, int timeoutInSecs) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		String jsonStr =  JCameraPlayback.listFiles_Jni(this.sessionID,fileType,timeoutInSecs);
		return NativeFile.toIcatchFiles(jsonStr);
	}
	
	@Override
	public List<ICatchFile> listFiles(int fileType, int headIndex, int tailIndex, int timeoutInSecs) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException, IchInvalidArgumentException{
		// Of the three listing overloads, only this one declares IchInvalidArgumentException,
		// which matches its extra headIndex and tailIndex range arguments.
		String jsonStr =  JCameraPlayback.listFiles_Jni(this.sessionID,fileType,headIndex,tailIndex,timeoutInSecs);
		return NativeFile.toIcatchFiles(jsonStr);
	}
	
	@Override
	public boolean openFileTransChannel() throws IchSocketException, IchInvalidSessionException{
		return  JCameraPlayback.openFileTransChannel_Jni(this.sessionID);
	}
	
	@Override
	public boolean downloadFileQuick(ICatchFile file, String path) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		// The file descriptor crosses into native code as JSON, the same conversion used by the
		// other ICatchFile-based methods.
		String jsonStr = NativeFile.toICatchFile(file);
		return  JCameraPlayback.downloadFileQuick_Jni(this.sessionID, jsonStr, path);
	}
	
	@Override
	public boolean closeFileTransChannel() throws IchSocketException, IchInvalidSessionException{
		return  JCameraPlayback.closeFileTransChannel_Jni(this.sessionID);
	}
	
	@Override
	public ICatchFrameBuffer downloadFile(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException{
		// Starting capacity in bytes. After one too-small failure, the next attempt uses 9980928 +
		// 1048576 = 11029504 bytes.
		int bufferSize = 9980928;
		ICatchFrameBuffer frameBuffer = new ICatchFrameBuffer(bufferSize);
		int len = 0;
		String jsonStr = NativeFile.toICatchFile(file);
		// grow the buffer by 1 MiB until the image fits
		while (true) {
			try {
				// Returns the number of bytes written into the array. The loop exits only here, or
				// when any exception other than IchBufferTooSmallException propagates out.
				len = JCameraPlayback.downloadImage_Jni(this.sessionID,jsonStr,frameBuffer.getBuffer());
				break;
			} catch (IchBufferTooSmallException e) {
				bufferSize += 1024 * 1024;
				// A fresh, larger buffer replaces the old one without copying it, so the next
				// attempt downloads the whole image again from the start.
				frameBuffer = new ICatchFrameBuffer(bufferSize);
			}
		}
		// Capacity can exceed the image, so the frame size marks how many leading bytes are valid.
		frameBuffer.setFrameSize(len);
		return frameBuffer;
	}
	
	@Override
	public boolean uploadFile(String localPath, String remotePath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		return  JCameraPlayback.uploadFile_Jni(this.sessionID,localPath,remotePath);
	}
	
	@Override
	public boolean uploadFileQuick(String localPath, String remotePath) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		return  JCameraPlayback.uploadFileQuick_Jni(this.sessionID,localPath,remotePath);
	}
	
	@Override
	public boolean cancelFileDownload() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		return  JCameraPlayback.cancelFileDownload_Jni(this.sessionID);
	}
	
	@Override
	public boolean downloadFile(ICatchFile file, String path) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
		String jsonStr = NativeFile.toICatchFile(file);
		// Native code writes the file to the local path instead of returning bytes, unlike the
		// single-argument downloadFile.
		return JCameraPlayback.downloadFile_Jni(this.sessionID,jsonStr,path);
	}
	
	@Override
	public boolean downloadFile(String srcPath, String dstPath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {
		// Takes raw paths instead of an ICatchFile, so no JSON conversion happens and a separate
		// native entry point is used.
		return JCameraPlayback.downloadFile1_Jni(this.sessionID,srcPath,dstPath);
	}
	
	@Override
	public boolean deleteFile(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException {

		String jsonStr = NativeFile.toICatchFile(file);
		return JCameraPlayback.deleteFile_Jni(this.sessionID,jsonStr);
		
	}
	
	@Override
	public ICatchFrameBuffer getThumbnail(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException {
		// Fixed capacity of 10485760 bytes with a single attempt; unlike downloadFile, a too-small
		// buffer ends in IchBufferTooSmallException reaching the caller.
		int bufferSize = 5 * 1024 * 1024 * 2;
		ICatchFrameBuffer frameBuffer = new ICatchFrameBuffer(bufferSize);
		String jsonStr = NativeFile.toICatchFile(file);
		int len = JCameraPlayback.getThumbnail_Jni(this.sessionID,jsonStr,frameBuffer.getBuffer());
		frameBuffer.setFrameSize(len);
		return frameBuffer;
	}
	
	@Override
	public ICatchFrameBuffer getQuickview(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException {
		// Fixed capacity of 1843200 bytes. There is no retry, so a larger quickview surfaces as
		// IchBufferTooSmallException.
		int bufferSize = 1280 * 720 * 2;
		ICatchFrameBuffer frameBuffer = new ICatchFrameBuffer(bufferSize);
		String jsonStr = NativeFile.toICatchFile(file);
		int len = JCameraPlayback.getQuickView_Jni(this.sessionID,jsonStr,frameBuffer.getBuffer());

		// Marks only the bytes native code reported as valid, as in getThumbnail.
		frameBuffer.setFrameSize(len);
		return frameBuffer;
	}
}
