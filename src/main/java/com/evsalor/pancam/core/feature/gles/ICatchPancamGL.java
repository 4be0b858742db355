/*
 * Wraps one native GL renderer, identified by the ID that enableGLRender obtained, and forwards
 * each call to JPancamGL with that ID. Most methods first check the deprecated flag and throw
 * IchDeprecatedException when it is set. A transform wrapper is created lazily on first request
 * and cached. Its native ID is kept so that releaseResource can remove it together with the
 * renderer, and releaseResource also runs from finalize.
 */
package com.evsalor.pancam.core.feature.gles;

import com.evsalor.pancam.core.jni.JPancamGL;
import com.evsalor.pancam.core.jni.JPancamGLTransform;
import com.evsalor.pancam.customer.exception.IchGLAlreadyInitedException;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.exception.IchGLPanoramaTypeNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceAlreadySetException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.gl.ICatchIPancamGLTransform;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.reliant.customer.exception.IchDeprecatedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class ICatchPancamGL implements ICatchIPancamGL {

    /**
     * Checked by every public operation except changePanoramaType and the two cleanup methods
     * before anything reaches the native layer.
     */
    private boolean deprecated = false;
    private int pancamGLID;
    private ICatchPancamGLTransform pancamGLTransform;
    /**
     * Stays -1 until getPancamGLTransform receives a valid ID, and is set back to -1 after removal
     * so a second releaseResource does not remove the transform again.
     */
    private int pancamGLTransformID = -1;

    public ICatchPancamGL(int pancamGLID) {
        this.pancamGLID = pancamGLID;

    }

    /**
     * Collection also triggers releaseResource. After an explicit releaseResource call, the native
     * GL removal runs a second time for the same ID.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        releaseResource();
    }

    public void releaseResource() {
        // The renderer is removed first and unconditionally, whatever the transform state.
        JPancamGL.removeGL_Jni(pancamGLID);
        // The transform is removed by the ID that getPancamGLTransform received from the native
        // layer, if one was created.
        if (pancamGLTransformID >= 0) {
            JPancamGLTransform.removeGLTransform_Jni(pancamGLTransformID);
            pancamGLTransformID = -1;
        }
    }

    @Override
    public ICatchIPancamGLTransform getPancamGLTransform() throws IchDeprecatedException {
        // The native layer is asked for a transform only while none is cached. A negative ID
        // leaves the field null, so null is returned and the next call asks again. The negative ID
        // is also stored, which keeps releaseResource from removing any transform.
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else if (pancamGLTransform != null) {
            return pancamGLTransform;
        } else {
            pancamGLTransformID = JPancamGL.getPancamGLTransport_Jni(pancamGLID);
            if (pancamGLTransformID >= 0) {
                pancamGLTransform = new ICatchPancamGLTransform(pancamGLTransformID);
            }
            return pancamGLTransform;
        }
    }

    @Override
    public boolean init() throws IchDeprecatedException, IchGLAlreadyInitedException, IchGLPanoramaTypeNotSupportedException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGL.init_Jni(pancamGLID);
        }
    }

    @Override
    public boolean init(int panoramaType) throws IchDeprecatedException, IchGLAlreadyInitedException,
            IchGLPanoramaTypeNotSupportedException {
        // panoramaType is not used; the call is the same as init(), including its deprecated
        // check.
        return this.init();
    }

    @Override
    public boolean release() throws IchDeprecatedException, IchGLNotInitedException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGL.release_Jni(pancamGLID);
        }
    }

    @Override
    public boolean changePanoramaType(int panoramaType) throws IchGLPanoramaTypeNotSupportedException,
            IchGLNotInitedException, IchInvalidArgumentException {
        // Forwards without the deprecated check that the other operations make.
        return JPancamGL.changePanoramaType_Jni(pancamGLID, panoramaType);
    }

    @Override
    public boolean setSurface(int surfaceType, ICatchISurfaceContext surfaceContext)
            throws IchDeprecatedException, IchGLNotInitedException, IchGLSurfaceAlreadySetException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            // surfaceContext must be non-null, since its surface ID is read before the native
            // call; removeSurface has the same requirement.
            return JPancamGL.setSurface_Jni(pancamGLID, surfaceType, surfaceContext.getSurfaceID());
        }

    }

    @Override
    public boolean removeSurface(int surfaceType, ICatchISurfaceContext surfaceContext)
            throws IchDeprecatedException, IchGLNotInitedException, IchGLSurfaceNotSetException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGL.removeSurface_Jni(pancamGLID, surfaceType, surfaceContext.getSurfaceID());
        }
    }

    @Override
    public boolean setFormat(int format, int width, int height) throws IchGLNotInitedException,
            IchGLFormatNotSupportedException, IchDeprecatedException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            // format code 130 is passed to the native layer as 149
            if (format == 130) {
                int newFormat = 149;
                return JPancamGL.setFormat_Jni(pancamGLID, newFormat, width, height);
            } else {
                // Every other format code passes through unchanged, and width and height are never
                // altered.
                return JPancamGL.setFormat_Jni(pancamGLID, format, width, height);
            }
        }
    }

    @Override
    public boolean clearFormat() throws IchDeprecatedException, IchGLNotInitedException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGL.clearFormat_Jni(pancamGLID);
        }
    }
}
