/*
 * Wraps one native view transform of a GL renderer and forwards each call to JPancamGLTransform
 * with that transform's ID. Instances come from ICatchPancamGL.getPancamGLTransform, since the
 * constructor is protected. Every operation checks the deprecated flag first, the two-argument
 * scale overload doing so through scale(delta). finalize removes the native transform when the
 * object is collected.
 */
package com.evsalor.pancam.core.feature.gles;

import com.evsalor.pancam.core.jni.JPancamGLTransform;
import com.evsalor.pancam.customer.gl.ICatchIPancamGLTransform;
import com.evsalor.pancam.customer.type.ICatchGLPoint;
import com.evsalor.reliant.customer.exception.IchDeprecatedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class ICatchPancamGLTransform implements ICatchIPancamGLTransform {

    /**
     * Once true, every operation throws IchDeprecatedException instead of reaching the native
     * layer.
     */
    private boolean deprecated = false;
    private int glTransformID;

    /**
     * Protected, so only classes in this package and subclasses can create one; the ID is stored
     * as given, without validation.
     */
    protected ICatchPancamGLTransform(int glTransformID) {
        this.glTransformID = glTransformID;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Removes by this object's own ID, which ICatchPancamGL.releaseResource may already have
        // removed.
        JPancamGLTransform.removeGLTransform_Jni(this.glTransformID);
    }

    @Override
    public boolean reset() throws IchDeprecatedException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGLTransform.reset_Jni(glTransformID);
        }
    }

    @Override
    public boolean locate(float distance) throws IchDeprecatedException, IchInvalidArgumentException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGLTransform.locate_Jni(glTransformID, distance);
        }

    }

    @Override
    public boolean scale(float delta) throws IchDeprecatedException, IchInvalidArgumentException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGLTransform.scale_Jni(glTransformID, delta);
        }
    }

    @Override
    public boolean scale(float delta, float ts) throws IchDeprecatedException, IchInvalidArgumentException {
        // ts is not used; only delta is forwarded, with the same deprecated check.
        return this.scale(delta);
    }

    @Override
    public boolean rotate(ICatchGLPoint from, ICatchGLPoint to) throws IchDeprecatedException,
            IchInvalidArgumentException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            // Only the x and y of each point are passed, from first and then to; a null point
            // throws NullPointerException here.
            return JPancamGLTransform.rotate_Jni(glTransformID, from.getX(), from.getY(), to.getX(), to.getY());
        }
    }

    @Override
    public boolean rotate(int degree, float x, float y, float z, long timestamp) throws IchDeprecatedException,
            IchInvalidArgumentException {
        boolean result;
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            // Only the four values 0 to 3 are accepted, and each is passed to the native call
            // unchanged. For example, degree 2 calls rotate_Jni with 2, while degree 4 or -1
            // throws IchInvalidArgumentException.
            switch (degree) {
                case 0:
                    result = JPancamGLTransform.rotate_Jni(glTransformID, 0, x, y, z, timestamp);
                    return result;
                case 1:
                    result = JPancamGLTransform.rotate_Jni(glTransformID, 1, x, y, z, timestamp);
                    return result;
                case 2:
                    result = JPancamGLTransform.rotate_Jni(glTransformID, 2, x, y, z, timestamp);
                    return result;
                case 3:
                    result = JPancamGLTransform.rotate_Jni(glTransformID, 3, x, y, z, timestamp);
                    return result;
                default:
                    throw new IchInvalidArgumentException("The rotation not supported now, the degree should matches landscape or portrait.");
            }
        }
    }

    @Override
    public boolean updateGyro(float x, float y, float z, long timestamp) throws IchDeprecatedException,
            IchInvalidArgumentException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            // x, y, z and timestamp pass through unchanged, and updateAccel below follows the same
            // pattern.
            return JPancamGLTransform.updateGyro_Jni(glTransformID, x, y, z, timestamp);
        }

    }

    @Override
    public boolean updateAccel(float x, float y, float z, long timestamp) throws IchDeprecatedException,
            IchInvalidArgumentException {
        if (deprecated) {
            throw new IchDeprecatedException("The deprecated instance, please get new one.");
        } else {
            return JPancamGLTransform.updateAccel_Jni(glTransformID, x, y, z, timestamp);
        }

    }
}
