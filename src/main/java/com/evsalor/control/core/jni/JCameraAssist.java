/*
 * Wraps native camera-assist operations (firmware update, network simple-config, LAN device scan,
 * camera wake-up, local-play support and device init) behind static Java methods. Each public _Jni
 * method passes its connection arguments to a private native method that returns a String. Every
 * public method except notifyUpdateFw_Jni then hands that String to NativeValueExtractor to get a
 * boolean or String. Extractor exceptions a method declares are rethrown, and any other exception
 * is printed and swallowed, leaving the default of false or null. The static block loads the
 * native library, so it is loaded when the class is first initialized.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchTimeOutException;

/**
 * 相机辅助控制.
 * 
 * 
 */
public class JCameraAssist {
	static {
		// Runs once during class initialization, before any native method below can be invoked;
		// without a loaded library, each native call would fail with UnsatisfiedLinkError.
		NativeLibraryLoader.loadLibrary();
	}

	/**
	 * Every native method here reports its outcome as a String that the public wrappers decode,
	 * rather than returning a primitive directly.
	 */
	private static native String updateFw(int NULL, String str, int usb, int param1, int param2, int sessionID,
                                          String newFwPath);

	private static native String notifyUpdateFw(int connType, String ipaddr, int vendorid, int usbProductid, int sessionid);

	private static native String simpleConfig(int NULL, String str, int usb, int param1, int param2, String essid, String passwd,
                                              byte[] tempData1, String dns, String bss, int tempInt);

	private static native String simpleConfigGet(int NULL, String str, int usb, int param1, int param2);

	private static native String simpleConfigCancel(int NULL, String str, int usb, int param1, int param2);

	private static native String startDeviceScan(int NULL, String str, int usb, int param1, int param2);

	private static native String stopDeviceScan(int NULL, String str, int usb, int param1, int param2);

	private static native String wakeUpCamera(int NULL, String str, int usb, int param1, int param2, String macAddress);

	private static native String supportLocalPlay(int NULL, String str, int usb, int param1, int param2, String current);

	private static native String deviceInit(int NULL, String str, int usb, int param1, int param2, String initString);

	
	/**
	 * 支持本地预览.
	 * 
	 * @return boolean true:支持本地播放;false：不支持本地播放.
	 */
	public static boolean supportLocalPlay_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd, String sessionID) {
		// This default is returned when extraction throws, so a caller cannot tell a decoding
		// failure from a native false.
		boolean ret = false;

		// The native call sits outside the try, so anything it throws reaches the caller
		// unhandled. The String named sessionID is passed to the native parameter named current.
		String result = supportLocalPlay(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd, sessionID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 升级固件(对外接口).
	 * 
	 * @param sessionID
	 *            the session id
	 * @param path
	 *            固件升级镜像的路径
	 * @return boolean 升级结果
	 */
	public static boolean updateFw_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID, int fd,
			int sessionID, String path) throws IchInvalidSessionException, IchSocketException, IchCameraModeException,
			IchDevicePropException, IchTimeOutException, IchDeviceException, IchNotSupportedException {
		boolean ret = false;
		// Only the decoding step is guarded; the native upgrade itself runs before the try.
		String result = updateFw(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd, sessionID, path);
		try {
			// The seven declared exceptions are rethrown unchanged so callers can react to
			// session, socket, mode, property, timeout, device or not-supported failures. Any
			// other exception, unchecked ones included, reaches the final catch and leaves ret
			// false.
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchSocketException e) {
			throw e;
		} catch (IchCameraModeException e) {
			throw e;
		} catch (IchDevicePropException e) {
			throw e;
		} catch (IchTimeOutException e) {
			throw e;
		} catch (IchDeviceException e) {
			throw e;
		} catch (IchNotSupportedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 通知主程序升级步骤.
	 */
	public static void notifyUpdateFw_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int sessionID) {
		// The native String result is discarded, so the caller gets no signal of success or
		// failure from this call.
		notifyUpdateFw(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, sessionID);
	}

	/**
	 * 配置SimpleConfig.
	 * 
	 * @param ssid
	 *            the ssid
	 * @param passwd
	 *            the passwd
	 * @return boolean true:配置成功; false:配置失败
	 */
	public static boolean simpleConfig_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd, String ssid, String passwd, byte[] bps, String ipaddress, String mac, int af)
			throws IchSocketException {
		boolean ret = false;

		// bps, ipaddress, mac and af map by position onto the native tempData1, dns, bss and
		// tempInt parameters, so the argument order must stay aligned with the native signature.
		String result = simpleConfig(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd, ssid, passwd, bps,
				ipaddress, mac, af);
		try {
			// Only IchSocketException escapes; any other decoding failure is printed and leaves
			// ret false.
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (IchSocketException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取Simple配置结果.
	 * 
	 * @return String 配置结果, 解析失败时为null.
	 */
	public static String simpleConfigGet_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd) throws IchTimeOutException {
		// null stays the result when decoding fails with anything other than IchTimeOutException,
		// so callers must check for null.
		String ret = null;

		String result = simpleConfigGet(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd);
        try {
            ret = NativeValueExtractor.extractNativeStringValue(result);
        } catch (IchTimeOutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ret;
	}

	/**
	 * 取消simple config.
	 */
	public static boolean simpleConfigCancel_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID,
			int usbProductID, int fd) {
		boolean ret = false;

		// Returns false both when the native side reports false and when decoding throws.
		String result = simpleConfigCancel(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 局域网智能设备发现.
	 * 
	 */
	public static boolean startDeviceScan_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd) {
		boolean ret = false;

		// Any decoding exception is swallowed, so a false result can also mean the native reply
		// could not be parsed.
		String result = startDeviceScan(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 取消设备扫描.
	 * 
	 * @return boolean true:成功; false:失败
	 */
	public static boolean stopDeviceScan_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd) {
		boolean ret = false;

		String result = stopDeviceScan(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/*
	 * device init
	 */
	public static boolean deviceInit_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd, String string) {
		boolean ret = false;

		// The string argument is forwarded unchanged to the native initString parameter.
		String result = deviceInit(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd, string);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 唤醒摄像机.
	 * 
	 * @param macAddress
	 *            the camera's mac address
	 * @return boolean true:成功; false:失败
	 * @throws IchSocketException
	 *             the ich socket exception
	 * @throws IchInvalidArgumentException
	 *             mac address is null
	 */
	public static boolean wakeUpCamera_Jni(int CONNECTION_TYPE_NULL, String str, int USB_VENDOR_ID, int usbProductID,
			int fd, String macAddress) throws IchSocketException, IchInvalidArgumentException {
		boolean ret = false;
		// Checked before the native call, so a null address never reaches native code. Because
		// this throw sits outside the try, IchInvalidArgumentException is never swallowed by the
		// catch blocks below.
		if (macAddress == null) {
			throw new IchInvalidArgumentException("mac address should not be null.");
		}

		String result = wakeUpCamera(CONNECTION_TYPE_NULL, str, USB_VENDOR_ID, usbProductID, fd, macAddress);
		try {
			// A decoding IchSocketException is rethrown; other decoding exceptions are printed and
			// give false.
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (IchSocketException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


}
