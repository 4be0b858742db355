/*
 * Loads a native library the first time loadLibrary is called and ignores every later call,
 * whatever name it passes.
 */
package com.evsalor.reliant.core.jni.routines;

public class NativeLibraryLoader {

	private static final String[] neonArmArchArray = {"armv7a", "armeabi-v7a"};
	private static final String intelArch = "x86";
	/**
	 * One flag covers all names. It is set only after System.loadLibrary returns, so a failed load
	 * leaves it false and the next call retries.
	 */
	private static boolean bLoaded = false;
	
	private static boolean doSupportNeonArmArch(String armArch) {
		boolean bRet = false;
		for (String arch : neonArmArchArray) {
			if (arch.contains(armArch)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	public static void loadLibrary(String libName) {
		if(!bLoaded){
			loadLibrary_1(libName);
			bLoaded = true;
		}
	}

	private static void loadLibrary_1(String libName) {
		System.loadLibrary(libName);
	}

}
