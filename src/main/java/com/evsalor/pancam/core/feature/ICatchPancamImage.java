/*
 * Pushes still images for one session into the native pancam image renderer and keeps at most one
 * GL renderer object. Rendering is switched either to a surface with enableRender or to a GL
 * renderer with enableGLRender. Both first release and drop any GL renderer left by an earlier
 * call, so only the newest one stays live. update turns a Bitmap into raw 4-byte-per-pixel data
 * and passes it to native code with a pitch value, and clear asks native code to clear the image.
 */
package com.evsalor.pancam.core.feature;

import android.graphics.Bitmap;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.jni.JPancamImage;
import com.evsalor.pancam.customer.ICatchIPancamImage;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLImage;
import com.evsalor.pancam.customer.type.ICatchGLImageRaw;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

import java.nio.ByteBuffer;

public final class ICatchPancamImage implements ICatchIPancamImage {
	private int sessionID;
	/**
	 * Set only by a successful enableGLRender. It is nulled again by each later render switch.
	 */
	private ICatchPancamGL pancamGL;

	public ICatchPancamImage(int sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * Frees the GL renderer's resources but keeps the reference, unlike the render switches, which
	 * also set it to null.
	 */
	public void releaseResource() {
		if (this.pancamGL != null) {
			pancamGL.releaseResource();
		}
	}

	@Override
	public boolean enableRender(ICatchISurfaceContext surface) {
		try {
			if (this.pancamGL != null) {
				try {
					// release may throw. The error is only printed so that releaseResource and the
					// reset to null still run.
					this.pancamGL.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.pancamGL.releaseResource();
				this.pancamGL = null;
			}
			// Session or argument errors are printed and turned into a false return instead of
			// being thrown.
			return JPancamImage.enableRender_Jni(this.sessionID,
					surface.getSurfaceID());
		} catch (IchInvalidSessionException e) {
			e.printStackTrace();
		} catch (IchInvalidArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public ICatchIPancamGL enableGLRender() {
		// Render type defaults to 1.
		return enableGLRender(1);
	}

	@Override
	public ICatchIPancamGL enableGLRender(int type) {
		if (this.pancamGL != null) {
			try {
				this.pancamGL.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.pancamGL.releaseResource();
			this.pancamGL = null;
		}
		int glID;
		try {
			glID = JPancamImage.enableGLRender_Jni(this.sessionID, type);
			// A negative ID means native setup failed. pancamGL then stays null, and null is
			// returned.
			if (glID >= 0) {
				this.pancamGL = new ICatchPancamGL(glID);
			}
		} catch (IchInvalidSessionException e) {
			e.printStackTrace();
		} catch (IchInvalidArgumentException e) {
			e.printStackTrace();
		}
		return this.pancamGL;
	}

	@Override
	public ICatchIStreamProvider disableRender()
			throws IchInvalidSessionException,
			IchPermissionDeniedException {
		// Always throws, because this image feature never hands out a stream provider.
		throw new IchPermissionDeniedException("this operation not supported.");
	}

	@Override
	public boolean update(ICatchGLImage image)
			throws IchInvalidArgumentException {
		// Pitch defaults to 0.
		return update(image, 0F);
	}

	@Override
	public boolean update(ICatchGLImage glImage, float pitchValue) throws IchInvalidArgumentException{
		if(glImage == null || glImage.getPicture() == null) {
			throw new IchInvalidArgumentException("The image should not null.");
		}
		Bitmap bitmap = glImage.getPicture();
		// Other configs are copied to ARGB_8888 so each pixel is 4 bytes, which is the size the
		// private update computes.
		if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		// For a 100x50 ARGB_8888 bitmap this is 100*50*4 = 20000 bytes. The buffer is filled to
		// exactly that length.
		int bytes = bitmap.getByteCount();
		ByteBuffer buffer = ByteBuffer.allocate(bytes);
		bitmap.copyPixelsToBuffer(buffer);
		byte[] array = buffer.array();
		ICatchGLImageRaw rawImage = new ICatchGLImageRaw(149, bitmap.getWidth(), bitmap.getHeight(), array);
		return update(rawImage,pitchValue);
	}

	private boolean update(ICatchGLImageRaw image, float pitchValue)
			throws IchInvalidArgumentException{
		if(image == null) {
			throw new IchInvalidArgumentException("The image should not null.");
		}
		// The size assumes 4 bytes per pixel, so 100x50 gives 20000 and matches the ARGB_8888
		// array built by the public update.
		int dateSize = image.getImageW() * image.getImageH() * 4;
		return JPancamImage.update_Jni(this.sessionID, image.getFormat(),
				image.getImageW(), image.getImageH(), image.getBuffer(),
				dateSize, pitchValue);
	}

	@Override
	public boolean clear() {
		return JPancamImage.clear_Jni(this.sessionID);
	}
}
