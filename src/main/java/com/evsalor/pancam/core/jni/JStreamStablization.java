/*
 * Wraps the native stabilization calls keyed by a stabilization ID, decoding each native result
 * string with NativeValueExtractor. An uninitialised-GL exception is passed on to the caller. Any
 * other decoding error becomes false or null. The static block loads the native libraries before
 * the first native call.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;

public class JStreamStablization {

    static {
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Returns false both on a reported failure and on any decoding exception.
     */
    public static boolean removeStreamStablization_Jni(int glStabalizationID) {
        boolean bRet = false;
        String retStr = removeStreamStablization(glStabalizationID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Enable and disable follow one pattern: only IchGLNotInitedException reaches the caller, and
     * other decoding errors yield false.
     */
    public static boolean enableStablization_Jni(int glStabalizationID) throws IchGLNotInitedException {
        boolean bRet = false;
        String retStr = enableStablization(glStabalizationID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchGLNotInitedException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    public static boolean disableStablization_Jni(int glStabalizationID) throws IchGLNotInitedException {
        boolean bRet = false;
        String retStr = disableStablization(glStabalizationID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchGLNotInitedException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Returns the decoded info string. It returns null when decoding fails for any reason other
     * than GL not being initialised.
     */
    public static String getStablizationInfo_Jni(int glStabalizationID) throws IchGLNotInitedException {
        String infoJsonStr = null;
        String retStr = getStablizationInfo(glStabalizationID);
        try {
            infoJsonStr = NativeValueExtractor.extractNativeStringValue(retStr);
        }
        catch (IchGLNotInitedException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return infoJsonStr;
    }


    private static native String removeStreamStablization(int glStabalizationID);

    private static native String enableStablization(int glStabalizationID);

    private static native String disableStablization(int glStabalizationID);

    private static native String getStablizationInfo(int glStabalizationID);
}
