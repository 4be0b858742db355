/*
 * Drives live preview for one session over the transport it was built with. The constructor asks
 * native code for stream control, publish and stabilization IDs and wraps each non-negative one. A
 * failure or negative ID leaves that feature null, and its getter then throws
 * IchStreamNotRunningException. Rendering goes to a surface or to a GL renderer, or is disabled to
 * obtain a stream provider, and each switch calls the inherited reset helpers for the features it
 * replaces. start turns the caller's parameter into a transport-prefixed string for native code.
 * stop, isStreamingOn and the render calls all act on the same session ID.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.feature.stream.ICatchStreamControl;
import com.evsalor.pancam.core.feature.stream.ICatchStreamProvider;
import com.evsalor.pancam.core.feature.stream.ICatchStreamPublish;
import com.evsalor.pancam.core.feature.stream.ICatchStreamStablization;
import com.evsalor.pancam.core.feature.utils.AppFeatureUtils;
import com.evsalor.pancam.core.jni.JPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamControl;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamPublish;
import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchStreamAlreadyStartedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

public final class ICatchPancamPreview extends AppFeatureUtils implements
		ICatchIPancamPreview {
	private int sessionID;
	/**
	 * Only its runtime type is checked here: in start to pick the stream prefix, and in stop(int)
	 * to allow a next-operation code.
	 */
	private ICatchITransport transport;

	private ICatchStreamControl streamControl;
	private ICatchStreamPublish streamPublish;
	private ICatchStreamStablization streamStablization;

	public ICatchPancamPreview(int sessionID, ICatchITransport transport) {
		this.sessionID = sessionID;
		this.transport = transport;
		// Each lookup has its own try block, so one failing feature does not stop the others from
		// being created.
		try {
			int streamControlID = JPancamPreview.getStreamControl_Jni(sessionID);
			if(streamControlID >= 0){
			this.streamControl = new ICatchStreamControl(streamControlID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int streamPublishID = JPancamPreview.getStreamPublish_Jni(sessionID);
			if(streamPublishID >= 0){
			this.streamPublish = new ICatchStreamPublish(streamPublishID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int streamStablizationID = JPancamPreview.getStreamStablization_Jni(sessionID);
			if(streamStablizationID >= 0){
			this.streamStablization = new ICatchStreamStablization(streamStablizationID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pancamGL and streamProvider are inherited fields set by enableGLRender and disableRender.
	 * Each non-null feature frees its resources, and all references are kept.
	 */
	public void releaseResource() {
		if (this.pancamGL != null)
			this.pancamGL.releaseResource();
		if (this.streamControl != null)
			this.streamControl.releaseResource();
		if (this.streamPublish != null)
			this.streamPublish.releaseResource();
		if (this.streamProvider != null)
			this.streamProvider.releaseResource();
		if (this.streamStablization != null)
			this.streamStablization.releaseResource();
	}

	@Override
	public boolean enableRender(ICatchISurfaceContext surfaceContext)
			throws IchInvalidSessionException,
			IchPermissionDeniedException, IchInvalidArgumentException {
		// Both the GL and provider features are reset before native rendering moves to the
		// surface.
		__reset_gl_feature();
		__reset_provider_feature();
		return JPancamPreview.enableRender_Jni(sessionID,
				surfaceContext.getSurfaceID());
	}

	@Override
	public ICatchIPancamGL enableGLRender()
			throws IchInvalidSessionException,
			IchPermissionDeniedException {
		// Panorama type defaults to 1.
		return enableGLRender(1);
	}

	@Override
	public ICatchIPancamGL enableGLRender(int panoramaType)
			throws IchInvalidSessionException,
			IchPermissionDeniedException {
		int glID = JPancamPreview.enableGLRender_Jni(sessionID,
				panoramaType);
		// On a negative ID nothing is reset, so any earlier GL or provider object is left as it
		// was.
		if (glID < 0)
			return null;
		// Only the provider is reset. The previous pancamGL reference is simply overwritten by the
		// new one.
		__reset_provider_feature();
		this.pancamGL = new ICatchPancamGL(glID);
		return pancamGL;
	}

	@Override
	public ICatchIStreamProvider disableRender()
			throws IchInvalidSessionException,
			IchPermissionDeniedException {
		int streamProviderID = JPancamPreview.disableRender_Jni(sessionID);
		// As in enableGLRender, a negative ID returns null before any reset happens.
		if(streamProviderID < 0){
			return null;
		}
		__reset_gl_feature();
		this.streamProvider = new ICatchStreamProvider(streamProviderID);
		return this.streamProvider;
	}

	@Override
	public boolean start(ICatchStreamParam streamParam)
			throws IchStreamNotSupportException,
			IchInvalidSessionException, IchInvalidArgumentException,
			IchTransportException, IchStreamAlreadyStartedException {
		// The overloads fill in defaults down the chain: audio off, output FPS 0, and both video
		// and audio conversion on.
		return start(streamParam, false);
	}

	@Override
	public boolean start(ICatchStreamParam streamParam, boolean enableAudio)
			throws IchStreamNotSupportException,
			IchInvalidSessionException, IchInvalidArgumentException,
			IchTransportException, IchStreamAlreadyStartedException {
		return start(streamParam, enableAudio, 0);
	}

	@Override
	public boolean start(ICatchStreamParam streamParam, boolean enableAudio,
			int outputFPS) throws IchStreamNotSupportException,
			IchInvalidSessionException, IchInvalidArgumentException,
			IchTransportException, IchStreamAlreadyStartedException {
		return start(streamParam, enableAudio, outputFPS, true, true);
	}

	@Override
	public boolean start(ICatchStreamParam streamParam, boolean enableAudio,
			int outputFPS, boolean convertVideo, boolean convertAudio)
			throws IchStreamNotSupportException,
			IchInvalidSessionException, IchInvalidArgumentException,
			IchTransportException, IchStreamAlreadyStartedException {
		if (streamParam == null) {
			throw new IchInvalidArgumentException(
					"streamParam should not be null");
		}
		// Only the caller's toString text is used. Over a USB transport, a parameter that prints
		// "x" becomes "USB::x".
		ICatchStreamParam entityStreamParam = null;
		if (this.transport instanceof ICatchINETTransport) {
			// Network transport is given type 2 and therefore the "NET::" prefix.
			entityStreamParam = new ICatchGLDefaultStreamParam(2, streamParam.toString(), 554);
		}
		// All three USB transports share type 1 and port 0.
		if (this.transport instanceof ICatchUVCIsoTransport
				|| this.transport instanceof ICatchUVCBulkTransport
				|| this.transport instanceof ICatchUsbScsiTransport) {
			entityStreamParam = new ICatchGLDefaultStreamParam(1, streamParam.toString(), 0);
		}
		// Any other transport, including a null one, is rejected before native code is reached.
		if(entityStreamParam == null){
			throw new IchStreamNotSupportException("The SDK does not accept transport: " + this.transport);
		}
		// Native code receives the prefixed string together with the audio, FPS and conversion
		// flags unchanged.
		return JPancamPreview.start_Jni(sessionID,
				entityStreamParam.toString(), enableAudio, outputFPS,
				convertVideo, convertAudio);
	}

	@Override
	public boolean stop() throws IchInvalidSessionException,
			IchTransportException, IchStreamNotRunningException {
		return JPancamPreview.stop_Jni(sessionID);
	}

	@Override
	public boolean stop(int nextOps) throws IchInvalidSessionException,
			IchTransportException, IchStreamNotRunningException {
		// Only the USB SCSI transport accepts a next-operation code. Every other transport gets
		// IchTransportException before native code is called.
		if(!(this.transport instanceof ICatchUsbScsiTransport)){
			throw new IchTransportException("Operation not supported, the next Ops only available in usb scsi mode");
		}
		return JPancamPreview.stop_Jni(sessionID, nextOps);
	}

	@Override
	public boolean isStreamingOn() throws IchInvalidSessionException,
			IchTransportException {
		return JPancamPreview.isStreamingOn_Jni(sessionID);
	}

	@Override
	public ICatchIStreamControl getStreamControl()
			throws IchStreamNotRunningException,
			IchNotSupportedException {
		// Null when the constructor's lookup failed. This field is set only in the constructor, so
		// later start or stop calls never change the outcome.
		if(this.streamControl == null)
		{
			throw new IchStreamNotRunningException("Streaming not running.");
		}
		return streamControl;
	}

	@Override
	public ICatchIStreamPublish getStreamPublish()
			throws IchStreamNotRunningException,
			IchNotSupportedException {
		// Same rule as getStreamControl: the result depends only on the constructor's lookup.
		if(this.streamPublish == null)
		{
			throw new IchStreamNotRunningException("Streaming not running.");
		}
		return streamPublish;
	}

	@Override
	public ICatchIStreamStablization getStreamStablization()
			throws IchStreamNotRunningException,
			IchNotSupportedException {
		// Same rule as getStreamControl, applied to the stabilization feature.
		if(this.streamStablization == null)
		{
			throw new IchStreamNotRunningException("Streaming not running.");
		}
		return streamStablization;
	}
}
