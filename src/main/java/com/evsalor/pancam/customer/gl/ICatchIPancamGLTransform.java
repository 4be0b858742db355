/*
 * Declares how a caller moves a GL renderer's view: by distance, by zoom, by rotation from a drag
 * or from an angle about an axis, and by motion-sensor readings. Every call reports success as a
 * boolean and may throw IchDeprecatedException, and every call that takes arguments may also throw
 * IchInvalidArgumentException.
 */
package com.evsalor.pancam.customer.gl;

import com.evsalor.pancam.customer.type.ICatchGLPoint;
import com.evsalor.reliant.customer.exception.IchDeprecatedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

/** The view transform of a GL renderer: locate, rotate, scale, sensors. */
public interface ICatchIPancamGLTransform {
    boolean reset() throws IchDeprecatedException;
    boolean locate(float distance) throws IchDeprecatedException, IchInvalidArgumentException;
    boolean scale(float delta) throws IchDeprecatedException, IchInvalidArgumentException;
    boolean scale(float delta, float ts) throws IchDeprecatedException, IchInvalidArgumentException;
    /**
     * Rotates by a drag between two view points, unlike the angle-and-axis form below.
     */
    boolean rotate(ICatchGLPoint from, ICatchGLPoint to) throws IchDeprecatedException, IchInvalidArgumentException;
    boolean rotate(int degree, float x, float y, float z, long timestamp) throws IchDeprecatedException, IchInvalidArgumentException;
    boolean updateGyro(float x, float y, float z, long timestamp) throws IchDeprecatedException, IchInvalidArgumentException;
    boolean updateAccel(float x, float y, float z, long timestamp) throws IchDeprecatedException, IchInvalidArgumentException;
}
