/*
 * Sends reset, locate, scale and rotate requests, plus gyro and accel readings, to a native
 * transform chosen by an integer id. Each wrapper makes one native call and decodes the returned
 * string into a boolean with NativeValueExtractor. reset_Jni and removeGLTransform_Jni report
 * every failure as false. The others pass IchInvalidArgumentException on to the caller and print
 * anything else.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class JPancamGLTransform {

	static {
		NativeLibraryLoader.loadLibrary();
	}
	
	private native static String reset(int pancamGLTransformID);

	private native static String removeGLTransform(int pancamGLTransformID);

	private native static String locate(int pancamGLTransformID,
			float distance);

	private native static String scale(int pancamGLTransformID, float factor);

	private native static String rotateA(int pancamGLTransformID,
			float distanceX, float distanceY, float velocityX, float velocityY);

	private native static String rotateB(int pancamGLTransformID,
			int orientation, float x, float y, float z, long timestamp);

	private native static String updateGyro(int pancamGLTransformID,
			float x, float y, float z, long timestamp);

	private native static String updateAccel(int pancamGLTransformID,
			float x, float y, float z, long timestamp);

	/**
	 * Any exception from decoding, including an invalid-argument one, is printed and turned into
	 * false.
	 */
	public static boolean reset_Jni(int pancamGLTransformID) {
		boolean ret = false;
		String jsonString = reset(pancamGLTransformID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean removeGLTransform_Jni(int pancamGLTransformID) {
		boolean ret = false;
		String jsonString = removeGLTransform(pancamGLTransformID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only IchInvalidArgumentException propagates, and the distance is not checked in Java.
	 */
	public static boolean locate_Jni(int pancamGLTransformID,
			float distance) throws IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = locate(pancamGLTransformID, distance);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A factor of 0 or below is not rejected here; the native result alone decides whether the
	 * call succeeds.
	 */
	public static boolean scale_Jni(int pancamGLTransformID, float factor)
			throws IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = scale(pancamGLTransformID, factor);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * This overload takes four floats and is backed by rotateA. It has five parameters and the
	 * other overload has six, so a call such as rotate_Jni(id, 1f, 2f, 0f, 0f) resolves here and
	 * never to the orientation form.
	 */
	public static boolean rotate_Jni(int pancamGLTransformID,
			float distanceX, float distanceY, float velocityX, float velocityY)
			throws IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = rotateA(pancamGLTransformID, distanceX, distanceY,
				velocityX, velocityY);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * This overload is backed by rotateB and takes an int orientation, three floats and a long
	 * timestamp. All values go to native code unchanged.
	 */
	public static boolean rotate_Jni(int pancamGLTransformID,
			int orientation, float x, float y, float z, long timestamp)
			throws IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = rotateB(pancamGLTransformID, orientation, x, y, z,
				timestamp);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The x, y, z values and the timestamp are forwarded as given; no unit conversion or timestamp
	 * ordering check happens in Java.
	 */
	public static boolean updateGyro_Jni(int pancamGLTransformID, float x,
			float y, float z, long timestamp) throws IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = updateGyro(pancamGLTransformID, x, y, z, timestamp);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Forwards its values the same way as updateGyro_Jni, but to the accel native method.
	 */
	public static boolean updateAccel_Jni(int pancamGLTransformID, float x,
			float y, float z, long timestamp) throws IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = updateAccel(pancamGLTransformID, x, y, z, timestamp);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
