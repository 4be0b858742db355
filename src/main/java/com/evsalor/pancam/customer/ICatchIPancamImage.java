/*
 * Contract for showing a still panorama: pick a render path (a surface, or GL with an optional
 * type) and feed images in through update.
 */
package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLImage;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

/** Shows a still panorama image. */
public interface ICatchIPancamImage {
    /**
     * Unlike ICatchIPancamPreview's render calls, these declare no checked exceptions.
     */
    boolean enableRender(ICatchISurfaceContext surface);
    ICatchIPancamGL enableGLRender();
    ICatchIPancamGL enableGLRender(int type);
    /**
     * Returns an ICatchIStreamProvider, not a flag.
     */
    ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException;
    boolean update(ICatchGLImage image) throws IchInvalidArgumentException;
    boolean update(ICatchGLImage glImage, float pitchValue) throws IchInvalidArgumentException;
    boolean clear();
}
