/*
 * Binds an Android Surface to a native surface context, then manages that context by the integer
 * ID the native side returns. Each result string is decoded with NativeValueExtractor, and the
 * static block loads the native libraries first.
 */
package com.evsalor.pancam.core.jni;

import android.view.Surface;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;

public class JSurfaceContext {

    static {
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Returns -1 when decoding fails, so callers must check for it before passing the ID to the
     * other methods here.
     */
    public static int createSurfaceContext_Jni(Surface surface) {
        int surfaceID = -1;
        String retStr = createSurfaceContext(surface);
        try {
            surfaceID = NativeValueExtractor.extractNativeIntValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return surfaceID;
    }

    public static boolean deleteSurface_Jni(int surfaceID) {
        boolean bRet = false;
        String retStr = deleteSurfaceContext(surfaceID);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Only IchGLSurfaceNotSetException reaches the caller. Any other decoding error yields false.
     */
    public static boolean setViewPort_Jni(int surfaceID, int x, int y, int width, int height) throws IchGLSurfaceNotSetException {
        boolean bRet = false;
        String retStr = setViewPort(surfaceID, x, y, width, height);
        try {
            bRet = NativeValueExtractor.extractNativeBoolValue(retStr);
        }
        catch (IchGLSurfaceNotSetException e) {
            throw e;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }


    private static native String createSurfaceContext(Surface surface);

    private static native String deleteSurfaceContext(int surfaceContextID);

    private static native String setViewPort(int surfaceContextID, int x, int y, int width, int height);
}
