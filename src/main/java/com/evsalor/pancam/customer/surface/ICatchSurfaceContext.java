package com.evsalor.pancam.customer.surface;

import android.view.Surface;

import com.evsalor.pancam.core.jni.JSurfaceContext;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;

/** An Android Surface handed to the native renderer; the viewport is the part of it drawn into. */
public class ICatchSurfaceContext implements ICatchISurfaceContext {
    private final int surfaceID;

    public ICatchSurfaceContext(Surface surface) {
        surfaceID = JSurfaceContext.createSurfaceContext_Jni(surface);
    }

    @Override
    public int getSurfaceID() {
        return surfaceID;
    }

    public boolean setViewPort(int x, int y, int width, int height) throws IchGLSurfaceNotSetException {
        return JSurfaceContext.setViewPort_Jni(surfaceID, x, y, width, height);
    }

    /** Frees the native context; the renderer no longer draws into the surface. */
    public boolean release() {
        return JSurfaceContext.deleteSurface_Jni(surfaceID);
    }
}
