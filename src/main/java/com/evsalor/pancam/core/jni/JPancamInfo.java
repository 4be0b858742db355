/*
 * Calls a native method that returns the SDK version as a JSON string, then extracts the string
 * value from it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;

public class JPancamInfo {
	
	static {
		NativeLibraryLoader.loadLibrary();
	}
	
	
	private static native String getSDKVersion();
	
	/**
	 * 获取SDK版本号
	 * @return SDK版本号
	 */
	public static String getSDKVersion_Jni() {
		String jsonResult = getSDKVersion();
		// Stays null if extraction throws any Exception, because it is printed here rather than
		// passed to the caller.
		String result = null;
		try {
			result = NativeValueExtractor.extractNativeStringValue(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
