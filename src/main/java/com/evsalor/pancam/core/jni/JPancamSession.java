package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;

/**
 * Static JNI bridge for session lifecycle and event listeners. Native results come back as JSON
 * strings that NativeValueExtractor parses.
 */
public class JPancamSession {
	
	static {
		NativeLibraryLoader.loadLibrary();
	}
	
	
	/**
	 * Declared public, so callers can bypass addEventListener_Jni and receive the raw JSON string
	 * without any exception mapping.
	 */
	public static native String addEventListener(int eventID, CoreEventListener listener, int hashCode, boolean forAllSession);
	
	/**
	 * 添加事件监听器
	 * @param eventID 事件ID
	 * @param listener 事件监听器
	 * @param hashCode 监听器的hash值
	 * @param forAllSession 是否用于所有会话
	 * @return true 添加成功 false 添加失败
	 * @throws IchListenerExistsException 监听器已存在
	 */
	public static boolean addEventListener_Jni(int eventID, CoreEventListener listener, int hashCode, boolean forAllSession) 
			throws IchListenerExistsException {
		// The listener is handed to the native layer together with hashCode.
		// removeEventListener_Jni takes only eventID, hashCode and forAllSession, so hashCode is
		// what later identifies this registration.
		String jsonResult = addEventListener(eventID, listener, hashCode, forAllSession);
		boolean result = false;
		try {
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchListenerExistsException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	public static native String removeEventListener(int eventID, int hashCode, boolean forAllSession);
	
	/**
	 * 移除事件监听器
	 * @param eventID 事件ID
	 * @param hashCode 监听器的hash值
	 * @param forAllSession 是否用于所有会话
	 * @return true 移除成功 false 移除失败
	 * @throws IchListenerNotExistsException 监听器不存在
	 */
	public static boolean removeEventListener_Jni(int eventID, int hashCode, boolean forAllSession) 
			throws IchListenerNotExistsException {
		String jsonResult = removeEventListener(eventID, hashCode, forAllSession);
		boolean result = false;
		try {
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchListenerNotExistsException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String createSession();
	
	/**
	 * 创建session
	 * @return session ID
	 */
	public static int createSession_Jni() {
		String jsonResult = createSession();
		// -1 is returned when no session ID can be extracted. Check it before passing the ID to
		// any other call.
		int result = -1;
		try {
			result = NativeValueExtractor.extractNativeIntValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static native String deleteSession(int sessionID);
	
	/**
	 * 删除session
	 * @param sessionID session ID
	 * @return true 删除成功 false 删除失败
	 */
	public static boolean deleteSession_Jni(int sessionID) {
		String jsonResult = deleteSession(sessionID);
		boolean result = false;
		try {
			// All exceptions are swallowed, so false also covers an unparsed result.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String prepareSessionNET(int sessionID, String ipAddr, String localIPAddr, int a, int r, int g, int b, float xdpi, float ydpi);
	
	/**
	 * 准备一个会话，使用网络连接Pancam
	 * @param sessionID session ID
	 * @param ipAddr Pancam的IP地址
	 * @param localIPAddr 本地IP地址
	 * @param defaultColor 默认颜色
	 * @param displayPPI 显示的ppi
	 * @return true：准备成功,false: 准备失败
	 */
	public static boolean prepareSession_Jni(
			int sessionID, String ipAddr, String localIPAddr,
			ICatchGLColor defaultColor, ICatchGLDisplayPPI displayPPI) {
		// defaultColor and displayPPI are dereferenced before the try block, so a null argument
		// throws NullPointerException to the caller instead of returning false. The color is
		// passed as four ints in a, r, g, b order.
		String jsonResult = prepareSessionNET(sessionID, ipAddr, localIPAddr,
				defaultColor.getA(), defaultColor.getR(), defaultColor.getG(), defaultColor.getB(),
				displayPPI.getXdpi(), displayPPI.getYdpi());
		boolean result = false;
		try {
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	private static native String prepareSessionUVC(
			int sessionID, boolean bulk, int vendorID, int productID, 
			int fileDescriptor, int a, int r, int g, int b, float xdpi, float ydpi);
	
	/**
	 * 准备一个会话，使用USB连接Pancam
	 * @param sessionID session ID
	 * @param bulk 是否使用bulk传输
	 * @param vendorID 供应商ID
	 * @param productID 产品ID
	 * @param fileDescriptor USB文件描述符
	 * @param defaultColor 默认颜色
	 * @param displayPPI 显示的ppi
	 * @return true：准备成功,false: 准备失败
	 */
	public static boolean prepareSession_Jni(
			int sessionID, boolean bulk, int vendorID, int productID, int fileDescriptor, 
			ICatchGLColor defaultColor, ICatchGLDisplayPPI displayPPI) {
		// Same rules as the network overload. fileDescriptor and the USB IDs are passed through as
		// plain ints.
		String jsonResult = prepareSessionUVC(
				sessionID, bulk, vendorID, productID, fileDescriptor,
				defaultColor.getA(), defaultColor.getR(), defaultColor.getG(), defaultColor.getB(),
				displayPPI.getXdpi(), displayPPI.getYdpi());
		boolean result = false;
		try {
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	private static native String destroySession(int sessionID);
	
	/**
	 * 销毁会话
	 * @param sessionID session ID
	 * @return true:销毁成功,false: 销毁失败
	 * @throws IchInvalidSessionException 无效的session
	 */
	public static boolean destroySession_Jni(int sessionID) throws IchInvalidSessionException {
		String jsonResult = destroySession(sessionID);
		boolean result = false;
		try {
			// Only IchInvalidSessionException is rethrown. Other failures are printed and false is
			// returned.
			result = NativeValueExtractor.extractNativeBoolValue(jsonResult);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
