/*
 * Exposes native connection-configuration calls as static Java methods: turning PTP/IP and socket
 * I/O on or off, enabling PTP reconnection, and reading or setting connection-check timing. Each
 * wrapper passes the connection type, ip, vendor and product IDs and fd straight to a private
 * native method. It then decodes the returned String with NativeValueExtractor into a boolean, int
 * or double. Every decoding exception is printed and swallowed, leaving a default of false or -1.
 * The static block loads the native library when the class is first initialized.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;

/**
 * 配置.
 *  
 */

public class JCameraConfig {
	
	static {
        // Runs once in the static initializer, so the library is loaded before the first native
        // method below is called.
        NativeLibraryLoader.loadLibrary();
    }

	private static native String enablePTPIP(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd);

	private static native String disablePTPIP(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd);

	private static native String enableSocketIO(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd);

	private static native String disableSocketIO(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd);

	private static native String getPtpTimeoutCheckCount(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd);

	private static native String getPtpTimeoutCheckIntervalInSecs(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd);

	private static native String enablePtpReconnection(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd, boolean valide);

	private static native String setConnectionCheckParam(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd, int ptpTimeoutCheckCount, int rtpTimeoutInSecs);

	/**
	 * The A suffix gives the interval-taking variant its own native name; the two public
	 * setConnectionCheckParam_Jni overloads each call one of the two natives.
	 */
	private static native String setConnectionCheckParamA(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd, int ptpTimeoutCheckCount, double ptpTimeoutCheckIntervalInSecs, int rtpTimeoutInSecs);


	/**
	 * 设置TCP连接检测相关参数.
	 *
	 * @param ptpTimeoutCheckCount
	 *            the ptp timeout check count
	 * @param rtpTimeoutInSecs
	 *            the rtp timeout in secs
	 * @return true, if successful
	 */
	public static boolean setConnectionCheckParam_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd, int ptpTimeoutCheckCount, int rtpTimeoutInSecs) {
		boolean ret = false;

		// Overload resolution decides which native runs. A call with ptpTimeoutCheckCount 3 and
		// rtpTimeoutInSecs 10 lands here. Adding an interval such as 2.5 selects the
		// eight-argument overload, which calls setConnectionCheckParamA.
		String result = setConnectionCheckParam(CONNECTION_TYPE, ip, vendorID, productID, fd, ptpTimeoutCheckCount, rtpTimeoutInSecs);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 设置TCP连接检测相关参数.
	 *
	 * @param ptpTimeoutCheckCount
	 *            the ptp timeout check count
	 * @param ptpTimeoutCheckIntervalInSecs
	 *            the ptp timeout check interval in secs
	 * @param rtpTimeoutInSecs
	 *            the rtp timeout in secs
	 * @return true, if successful
	 */
	public static boolean setConnectionCheckParam_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd, int ptpTimeoutCheckCount, double ptpTimeoutCheckIntervalInSecs, int rtpTimeoutInSecs) {
		boolean ret = false;

		// The double interval is passed through unrounded, so fractional seconds such as 2.5 reach
		// the native side intact.
		String result = setConnectionCheckParamA(CONNECTION_TYPE, ip, vendorID, productID, fd, ptpTimeoutCheckCount, ptpTimeoutCheckIntervalInSecs, rtpTimeoutInSecs);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int getPtpTimeoutCheckCount_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd) {
		// -1 is returned if decoding throws, which separates a failed read from a reported count
		// unless the native side itself reports -1.
		int ret = -1;

		String result = getPtpTimeoutCheckCount(CONNECTION_TYPE, ip, vendorID, productID, fd);
		try {
			ret = NativeValueExtractor.extractNativeIntValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static double getPtpTimeoutCheckIntervalInSecs_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd) {
		// Uses the same -1 failure default as the count getter, held as the double -1.0.
		double ret = -1;

		String result = getPtpTimeoutCheckIntervalInSecs(CONNECTION_TYPE, ip, vendorID, productID, fd);
		try {
			ret = NativeValueExtractor.extractNativeDoubleValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * 激活PTPIP.
	 */
	public static boolean enablePTPIP_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd) {
		boolean ret = false;

		// The native call is outside the try, so only decoding failures are turned into false; a
		// throw from the native call reaches the caller.
		String result = enablePTPIP(CONNECTION_TYPE, ip, vendorID, productID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 禁用PTPIP.
	 */
	public static boolean disablePTPIP_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd) {
		boolean ret = false;

		String result = disablePTPIP(CONNECTION_TYPE, ip, vendorID, productID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 激活SocketIO.
	 */
	public static boolean enableSocketIO_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd) {
		boolean ret = false;

		// Returns false both when the native reply decodes to false and when decoding throws.
		String result = enableSocketIO(CONNECTION_TYPE, ip, vendorID, productID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 禁用SocketIO.
	 */
	public static boolean disableSocketIO_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd) {
		boolean ret = false;

		String result = disableSocketIO(CONNECTION_TYPE, ip, vendorID, productID, fd);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 设置重连接.
	 */
	public static boolean enablePtpReconnect_Jni(int CONNECTION_TYPE, String ip, int vendorID, int productID, int fd, boolean valide) {
		boolean ret = false;

		// valide is forwarded as-is, and the returned boolean is the decoded native reply, not an
		// echo of the requested setting.
		String result = enablePtpReconnection(CONNECTION_TYPE, ip, vendorID, productID, fd, valide);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
