/*
 * Drives a native GL instance chosen by an integer id: init and release, panorama type, surfaces,
 * input format, and two integer queries. Each public wrapper calls one private native method and
 * decodes its string result with NativeValueExtractor. Errors come back as typed exceptions. Each
 * wrapper passes on only the types it declares; any other exception is printed and reported as
 * false, or as -1 for the two integer getters.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLAlreadyInitedException;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.exception.IchGLPanoramaTypeNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceAlreadySetException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class JPancamGL {

	static {
		// Loads the native library when the class is first used, before any native method here
		// runs.
		NativeLibraryLoader.loadLibrary();
	}
	private static native String removeGL(int pancamGLID);

	private static native String getPancamGLTransport(int pancamGLID);

	private static native String getPancamGLStablization(int pancamGLID);

	private static native String init(int pancamGLID);

	private static native String release(int pancamGLID);

	private static native String changePanoramaType(int pancamGLID,
			int panoramaType);

	private static native String setSurface(int pancamGLID, int surfaceType,
			int surfaceID);

	private static native String removeSurface(int pancamGLID, int surfaceType,
			int surfaceID);

	private static native String setFormat(int pancamGLID, int format,
			int width, int height);

	private static native String clearFormat(int pancamGLID);

	/**
	 * Declares no exceptions, so every decoding failure, whatever its type, is printed and
	 * reported as false.
	 */
	public static boolean removeGL_Jni(int pancamGLID) {
		boolean ret = false;
		String jsonString = removeGL(pancamGLID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The -1 default is set before the native call, so a decoding failure returns -1.
	 */
	public static int getPancamGLTransport_Jni(int pancamGLID) {
		int ret = -1;
		String jsonString = getPancamGLTransport(pancamGLID);
		try {
			ret = NativeValueExtractor.extractNativeIntValue(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uses the same fallback of -1 as the transport getter.
	 */
	public static int getPancamGLStablization_Jni(int pancamGLID) {
		int ret = -1;
		String jsonString = getPancamGLStablization(pancamGLID);
		try {
			ret = NativeValueExtractor.extractNativeIntValue(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Passes on the already-inited and panorama-type-not-supported errors; any other exception
	 * leaves the result false.
	 */
	public static boolean init_Jni(int pancamGLID)
			throws IchGLAlreadyInitedException,
			IchGLPanoramaTypeNotSupportedException {
		boolean ret = false;
		String jsonString = init(pancamGLID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLAlreadyInitedException e) {
			throw e;
		} catch (IchGLPanoramaTypeNotSupportedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only the not-inited error propagates to the caller.
	 */
	public static boolean release_Jni(int pancamGLID)
			throws IchGLNotInitedException {
		boolean ret = false;
		String jsonString = release(pancamGLID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLNotInitedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Three exception types propagate here, the most of any method in this class. Their order
	 * among themselves does not matter, but all three must come before the general Exception
	 * clause.
	 */
	public static boolean changePanoramaType_Jni(int pancamGLID,
			int panoramaType) throws IchGLPanoramaTypeNotSupportedException,
			IchGLNotInitedException, IchInvalidArgumentException {
		boolean ret = false;
		String jsonString = changePanoramaType(pancamGLID, panoramaType);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLNotInitedException e) {
			throw e;
		} catch (IchGLPanoramaTypeNotSupportedException e) {
			throw e;
		} catch (IchInvalidArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * surfaceType and surface go to native code unchanged. The surface-already-set error is passed
	 * on, along with not-inited.
	 */
	public static boolean setSurface_Jni(int pancamGLID, int surfaceType,
			int surface) throws IchGLNotInitedException,
			IchGLSurfaceAlreadySetException {
		boolean ret = false;
		String jsonString = setSurface(pancamGLID, surfaceType, surface);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLNotInitedException e) {
			throw e;
		} catch (IchGLSurfaceAlreadySetException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Takes the same surface type and id as setSurface_Jni, and passes on the surface-not-set
	 * error instead of surface-already-set.
	 */
	public static boolean removeSurface_Jni(int pancamGLID, int surfaceType,
			int surface) throws IchGLNotInitedException,
			IchGLSurfaceNotSetException {
		boolean ret = false;
		String jsonString = removeSurface(pancamGLID, surfaceType, surface);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLNotInitedException e) {
			throw e;
		} catch (IchGLSurfaceNotSetException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Width and height are not checked in Java. An unsupported format reaches the caller only if
	 * decoding raises IchGLFormatNotSupportedException.
	 */
	public static boolean setFormat_Jni(int pancamGLID, int format,
			int width, int height) throws IchGLNotInitedException,
			IchGLFormatNotSupportedException {
		boolean ret = false;
		String jsonString = setFormat(pancamGLID, format, width, height);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLNotInitedException e) {
			throw e;
		} catch (IchGLFormatNotSupportedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only the not-inited error propagates; unlike setFormat_Jni, this call takes no format
	 * arguments.
	 */
	public static boolean clearFormat_Jni(int pancamGLID)
			throws IchGLNotInitedException {
		boolean ret = false;
		String jsonString = clearFormat(pancamGLID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchGLNotInitedException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
