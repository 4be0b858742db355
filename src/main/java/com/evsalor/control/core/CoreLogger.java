/*
 * Sends tagged warning, info and error messages to the native camera log through
 * JCameraLog.writeLog, with level codes 2, 1 and 3. If either the tag or the message is null,
 * nothing goes to the native log; both values are written to the Android error log under a fixed
 * tag instead, with "null" shown for the missing one.
 */
package com.evsalor.control.core;

import android.util.Log;

import com.evsalor.control.core.jni.JCameraLog;

public class CoreLogger {
	
	public static void logW(String subTag, String str) {
		// A single null argument is enough to take this branch, so the native writer is never
		// called with a null tag or message.
		if ((subTag == null) || (str == null)) {
			Log.e("control app", "tag = " + ((subTag == null) ? "null" : subTag));
			Log.e("control app", "tag = " + ((str == null) ? "null" : str));
		}
		else {
			JCameraLog.writeLog(2, subTag, str);
		}
	}
	
	public static void logI(String subTag, String str) {
		if ((subTag == null) || (str == null)) {
			Log.e("control app", "tag = " + ((subTag == null) ? "null" : subTag));
			Log.e("control app", "tag = " + ((str == null) ? "null" : str));
		}
		else {
			JCameraLog.writeLog(1, subTag, str);
		}
	}
	
	public static void logE(String subTag, String str) {
		if ((subTag == null) || (str == null)) {
			Log.e("control app", "tag = " + ((subTag == null) ? "null" : subTag));
			Log.e("control app", "tag = " + ((str == null) ? "null" : str));
		}
		else {
			JCameraLog.writeLog(3, subTag, str);
		}
	}

}
