package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;

/**
 * Static JNI bridge for panorama image rendering. Each wrapper passes the JSON string returned by
 * the native call to NativeValueExtractor and returns the extracted value.
 */
public class JPancamImage {
	
	static {
		// Runs on first use of the class, so the native library is loaded before any native method
		// below is called.
		NativeLibraryLoader.loadLibrary();
	}
	
	
	private static native String enableRender(int sessionID, int surfaceID);
	
	/**
	 * 打开render绘制
	 * @param sessionID 会话ID
	 * @param surfaceID surface的ID
	 * @return true：打开成功，false：打开失败
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchInvalidArgumentException 无效的surface
	 */
	public static boolean enableRender_Jni(int sessionID, int surfaceID) 
			throws IchInvalidSessionException, IchInvalidArgumentException {
		String jsonResult = enableRender(sessionID, surfaceID);
		boolean result = false;
		try {
			// The specific catch clauses must stay ahead of catch (Exception). Those types are
			// rethrown; anything else is printed and false is returned.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String enableGLRender(int sessionID, int panoramaType);
	
	/**
	 * 打开gl render绘制
	 * @param sessionID 会话ID
	 * @param panoramaType 全景类型
	 * @return 原生层返回的值，失败时返回-1
	 * @throws IchInvalidSessionException 无效的session
	 * @throws IchInvalidArgumentException 无效的参数
	 */
	public static int enableGLRender_Jni(int sessionID, int panoramaType)
			throws IchInvalidSessionException, IchInvalidArgumentException {
		String jsonResult = enableGLRender(sessionID, panoramaType);
		// Stays -1 when extraction fails quietly, so a native -1 and an unparsed result look the
		// same.
		int result = -1;
		try {
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String update(int sessionID, int format, int imageW, int imageH, byte[] buffer, int dataSize, float pitch);
	
	/**
	 * 更新渲染图
	 * @param sessionID 会话ID
	 * @param format 图像格式
	 * @param imageW 图像宽度
	 * @param imageH 图像高度
	 * @param buffer 图像数据
	 * @param dataSize 数据大小
	 * @param pitch pitch值
	 * @return true 更新成功 false 更新失败
	 * @throws IchInvalidArgumentException 无效的图像参数
	 */
	public static boolean update_Jni(int sessionID, int format, int imageW, int imageH, byte[] buffer, int dataSize, float pitch)
			throws IchInvalidArgumentException {
		String jsonResult = update(sessionID, format, imageW, imageH, buffer, dataSize, pitch);
		boolean result = false;
		try {
			// Only IchInvalidArgumentException escapes here. Every other extraction failure yields
			// false.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchInvalidArgumentException e) { 
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String clear(int sessionID);
	
	/**
	 * 清空渲染图
	 * @param sessionID 会话ID
	 * @return true 清空成功  false 清空失败
	 */
	public static boolean clear_Jni(int sessionID) {
		String jsonResult = clear(sessionID);
		boolean result = false;
		try {
			// No exception leaves this method, so false covers both a native failure and an
			// unreadable result.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
