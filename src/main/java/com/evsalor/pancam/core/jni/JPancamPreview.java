package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchTransportException;

/**
 * Static JNI bridge for live preview. Each native call sits outside its try block, so only the
 * parsing of the returned JSON string is guarded.
 */
public class JPancamPreview {
	
	static {
		// Loads the native library during class initialization, before any native method here can
		// run.
		NativeLibraryLoader.loadLibrary();
	}
	
	
	private static native String enableRender(int sessionID, int surfaceID);
	
	/**
	 * 打开render绘制（预览使用）
	 * @param sessionID 会话ID
	 * @param surfaceID surface的ID
	 * @return true：打开成功，false：打开失败
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchInvalidArgumentException 无效的surface
	 * @throws IchPermissionDeniedException 权限错误
	 */
	public static boolean enableRender_Jni(int sessionID, int surfaceID) 
			throws IchInvalidSessionException, IchInvalidArgumentException, IchPermissionDeniedException {
		String jsonResult = enableRender(sessionID, surfaceID);
		boolean result = false;
		try {
			// Session, argument and permission errors are rethrown. Any other extraction failure
			// is printed and false is returned.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (IchPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String enableGLRender(int sessionID, int panoramaType);
	
	/**
	 * 打开gl render绘制（预览使用）
	 * @param sessionID 会话ID
	 * @param panoramaType 全景类型
	 * @return 原生层返回的值，失败时返回-1
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchPermissionDeniedException 权限错误
	 */
	public static int enableGLRender_Jni(int sessionID, int panoramaType)
			throws IchInvalidSessionException, IchPermissionDeniedException {
		String jsonResult = enableGLRender(sessionID, panoramaType);
		// -1 is returned both when extraction fails quietly and when the native layer itself
		// yields -1.
		int result = -1;
		try {
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String disableRender(int sessionID);
	
	/**
	 * 关闭预览绘制
	 * @param sessionID 会话ID
	 * @return 原生层返回的值，失败时返回-1
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchPermissionDeniedException 权限错误
	 */
	public static int disableRender_Jni(int sessionID)
			throws IchInvalidSessionException, IchPermissionDeniedException {
		String jsonResult = disableRender(sessionID);
		int result = -1;
		try {
			// The same -1 rule as in enableGLRender_Jni applies here.
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String setPreviewParam(int sessionID, int cachingTime, boolean swDecode);
	
	/**
	 * 设置预览参数
	 * @param sessionID 会话ID
	 * @param cachingTime 预览缓存时间
	 * @param swDecode 是否软件解码
	 * @return true 成功  false 失败
	 */
	public static boolean setPreviewParam_Jni(int sessionID, int cachingTime, boolean swDecode) {
		String jsonResult = setPreviewParam(sessionID, cachingTime, swDecode);
		boolean result = false;
		try {
			// All exceptions are swallowed, so false also means the result could not be parsed.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String start(int sessionID, String parameter, boolean enableAudio,
										   int outputFPS, boolean convertVideo, boolean convertAudio);
	
	/**
	 * 开始预览直播
	 * @param sessionID 会话ID
	 * @param parameter 预览参数
	 * @param enableAudio 是否启用音频
	 * @param outputFPS 输出帧率
	 * @param convertVideo 是否转换视频
	 * @param convertAudio 是否转换音频
	 * @return true：开始成功，false：开始失败
	 */
	public static boolean start_Jni(int sessionID, String parameter, boolean enableAudio,
										int outputFPS, boolean convertVideo, boolean convertAudio)
			throws IchInvalidSessionException, IchTransportException,
				IchInvalidArgumentException, IchStreamNotSupportException {
		String jsonResult = start(sessionID, parameter, enableAudio, outputFPS, convertVideo, convertAudio);
		boolean result = false;
		try {
			// The four rethrown types must precede catch (Exception) to reach the caller. Any
			// other failure is printed and false is returned.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (IchStreamNotSupportException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	private static native String stop(int sessionID);
	
	/**
	 * 关闭预览直播
	 * @param sessionID 会话ID
	 * @return true：关闭成功，false：关闭失败
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchTransportException 传输错误
	 * @throws IchStreamNotRunningException 预览直播未开始
	 */
	public static boolean stop_Jni(int sessionID)
			throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
		String jsonResult = stop(sessionID);
		boolean result = false;
		try {
			// Transport, session and not-running errors are rethrown here. Any other exception
			// from extraction is printed and false is returned.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	private static native String stopScsiStream(int sessionID, int nextOps);
	
	/**
	 * 关闭预览直播
	 * @param sessionID 会话ID
	 * @param nextOps 后续操作
	 * @return true：关闭成功，false：关闭失败
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchTransportException 传输错误
	 * @throws IchStreamNotRunningException 预览直播未开始
	 */
	public static boolean stop_Jni(int sessionID, int nextOps)
			throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
		String jsonResult = stopScsiStream(sessionID, nextOps);
		boolean result = false;
		try {
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String isStreamingOn(int sessionID);
	
	/**
	 * 是否正在预览直播
	 * @param sessionID 会话ID
	 * @return true：是，false：否
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchTransportException 传输错误
	 */
	public static boolean isStreamingOn_Jni(int sessionID)
			throws IchInvalidSessionException, IchTransportException {
		String jsonResult = isStreamingOn(sessionID);
		boolean result = false;
		try {
			// false is returned both when streaming is off and when extraction fails with an
			// exception that is not rethrown.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String getStreamControl(int sessionID);
	
	/**
	 * 获取当前预览的流控制状态
	 * @param sessionID 会话ID
	 * @return 状态值，失败时返回-1
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchTransportException 传输错误
	 * @throws IchStreamNotRunningException 预览直播未开始
	 */
	public static int getStreamControl_Jni(int sessionID)
			throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
		String jsonResult = getStreamControl(sessionID);
		int result = -1;
		try {
			// The three stream getters share one pattern: transport, session and not-running
			// errors are rethrown, and -1 marks any other failure.
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	private static native String getStreamPublish(int sessionID);
	
	/**
	 * 获取当前预览的流发布状态
	 * @param sessionID 会话ID
	 * @return 状态值，失败时返回-1
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchTransportException 传输错误
	 * @throws IchStreamNotRunningException 预览直播未开始
	 */
	public static int getStreamPublish_Jni(int sessionID)
			throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
		String jsonResult = getStreamPublish(sessionID);
		int result = -1;
		try {
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	private static native String getStreamStablization(int sessionID);
	
	/**
	 * 获取当前预览的防抖状态
	 * @param sessionID 会话ID
	 * @return 状态值，失败时返回-1
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchTransportException 传输错误
	 * @throws IchStreamNotRunningException 预览直播未开始
	 */
	public static int getStreamStablization_Jni(int sessionID)
			throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException {
		String jsonResult = getStreamStablization(sessionID);
		int result = -1;
		try {
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (IchTransportException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
