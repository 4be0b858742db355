/*
 * Contract for a GL renderer, shaped by its declared exceptions. init declares
 * IchGLAlreadyInitedException, while release, changePanoramaType, the surface calls and the format
 * calls declare IchGLNotInitedException, so init comes first and only once. All methods but
 * changePanoramaType declare IchDeprecatedException.
 */
package com.evsalor.pancam.customer.gl;

import com.evsalor.pancam.customer.exception.IchGLAlreadyInitedException;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.exception.IchGLPanoramaTypeNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceAlreadySetException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.reliant.customer.exception.IchDeprecatedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

/** A GL renderer of a panorama stream or image. */
public interface ICatchIPancamGL {
    ICatchIPancamGLTransform getPancamGLTransform() throws IchDeprecatedException;
    /**
     * The no-argument form names no panorama type; either form declares
     * IchGLPanoramaTypeNotSupportedException.
     */
    boolean init() throws IchDeprecatedException, IchGLAlreadyInitedException, IchGLPanoramaTypeNotSupportedException;
    boolean init(int panoramaType) throws IchDeprecatedException, IchGLAlreadyInitedException, IchGLPanoramaTypeNotSupportedException;
    boolean release() throws IchDeprecatedException, IchGLNotInitedException;
    boolean changePanoramaType(int panoramaType) throws IchGLPanoramaTypeNotSupportedException, IchGLNotInitedException, IchInvalidArgumentException;
    /**
     * Paired with removeSurface by surface type and context: setting an already set surface and
     * removing one not set each have their own declared exception.
     */
    boolean setSurface(int surfaceType, ICatchISurfaceContext surfaceContext) throws IchDeprecatedException, IchGLNotInitedException, IchGLSurfaceAlreadySetException;
    boolean removeSurface(int surfaceType, ICatchISurfaceContext surfaceContext) throws IchDeprecatedException, IchGLNotInitedException, IchGLSurfaceNotSetException;
    /**
     * Takes a format code with a width and height and declares IchGLFormatNotSupportedException
     * for a format it does not take; clearFormat takes no arguments.
     */
    boolean setFormat(int format, int width, int height) throws IchGLNotInitedException, IchGLFormatNotSupportedException, IchDeprecatedException;
    boolean clearFormat() throws IchDeprecatedException, IchGLNotInitedException;
}
