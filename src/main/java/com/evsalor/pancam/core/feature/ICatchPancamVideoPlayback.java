/*
 * Drives one native video playback session, identified by an integer session ID, by forwarding
 * each call to JPancamVideoPlayback with that ID. At construction it asks the native layer for the
 * session's stream control, publish and stabilization handles and wraps each non-negative one. The
 * control and stabilization wrappers are later handed out by their getters. Rendering has three
 * modes: enableRender targets a surface, enableGLRender returns a GL wrapper and disableRender
 * returns a stream provider. Before storing its result, each mode calls the inherited reset
 * helpers for the other modes, and releaseResource asks every non-null wrapper to release its
 * native resource.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.feature.stream.ICatchStreamControl;
import com.evsalor.pancam.core.feature.stream.ICatchStreamProvider;
import com.evsalor.pancam.core.feature.stream.ICatchStreamPublish;
import com.evsalor.pancam.core.feature.stream.ICatchStreamStablization;
import com.evsalor.pancam.core.feature.utils.AppFeatureUtils;
import com.evsalor.pancam.core.jni.JPancamVideoPlayback;
import com.evsalor.pancam.core.util.type.NativeFile;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamControl;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.reliant.customer.exception.IchFileNotFoundException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;
import com.evsalor.reliant.customer.exception.IchStreamAlreadyStartedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.type.ICatchFile;

public final class ICatchPancamVideoPlayback extends AppFeatureUtils implements ICatchIPancamVideoPlayback {

    /**
     * Native handle of the playback session; it is the first argument of every JNI call here and
     * is assigned only in the constructor.
     */
    private int sessionID = 0;
    /**
     * Kept only so play can reject remote playback on transports that are not ICatchINETTransport.
     */
    private ICatchITransport transport;

    /**
     * Assigned only in the constructor, so null means the native layer returned a negative ID or
     * threw; getStreamControl and getStreamStablization turn that null into
     * IchStreamNotRunningException.
     */
    private ICatchStreamControl streamControl;
    private ICatchStreamPublish streamPublish;
    private ICatchStreamStablization streamStablization;

    public ICatchPancamVideoPlayback(int playbackSessionID, ICatchITransport transport) {
        sessionID = playbackSessionID;
        this.transport = transport;
        int streamControlID;
        // Each handle is fetched in its own try block, so a failure for one leaves only that field
        // null and the rest are still attempted; exceptions are printed, not rethrown, so
        // construction always completes.
        try {
            streamControlID = JPancamVideoPlayback.getStreamControl_Jni(sessionID);
            // A negative ID means no handle is available, and the field stays null.
            if (streamControlID >= 0) {
                this.streamControl = new ICatchStreamControl(streamControlID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            int streamPublishID = JPancamVideoPlayback.getStreamPublish_Jni(sessionID);
            if (streamPublishID >= 0) {
                this.streamPublish = new ICatchStreamPublish(streamPublishID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            int streamStablizationID = JPancamVideoPlayback.getStreamStablization_Jni(sessionID);
            if (streamStablizationID >= 0) {
                this.streamStablization = new ICatchStreamStablization(streamStablizationID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the GL wrapper first, then the control, publish, provider and stabilization
     * wrappers, skipping nulls. pancamGL and streamProvider are not declared in this class, so
     * they are inherited through AppFeatureUtils; enableGLRender and disableRender set them.
     */
    public void releaseResource() {
        if (pancamGL != null) {
            pancamGL.releaseResource();
        }
        if (streamControl != null) {
            streamControl.releaseResource();
        }
        if (streamPublish != null) {
            streamPublish.releaseResource();
        }
        if (streamProvider != null) {
            streamProvider.releaseResource();
        }
        if (streamStablization != null) {
            streamStablization.releaseResource();
        }
    }


    @Override
    public boolean enableRender(ICatchISurfaceContext videoContext)
            throws IchInvalidSessionException, IchInvalidArgumentException,
            IchPermissionDeniedException {
        // Unlike enableGLRender and disableRender, which each reset only the other mode, this
        // resets both the GL and provider features, and does so before the native call, so the
        // resets happen even if that call throws.
        __reset_gl_feature();
        __reset_provider_feature();
        return JPancamVideoPlayback.enableRender_Jni(sessionID, videoContext.getSurfaceID());
    }


    @Override
    public ICatchIPancamGL enableGLRender() throws IchInvalidSessionException, IchPermissionDeniedException {
        // Uses panorama type 1 as the default.
        return enableGLRender(1);
    }

    @Override
    public ICatchIPancamGL enableGLRender(int panoramaType) throws IchInvalidSessionException,
            IchPermissionDeniedException {
        // A negative ID yields null, and neither pancamGL nor the provider state is touched.
        int pancamGLID = JPancamVideoPlayback.enableGLRender_Jni(sessionID, panoramaType);
        if (pancamGLID < 0) {
            return null;
        } else {
            // The provider reset and the replacement of pancamGL happen only after a valid ID, so
            // a refused switch leaves the previous mode in place.
            __reset_provider_feature();
            pancamGL = new ICatchPancamGL(pancamGLID);
            return pancamGL;
        }
    }

    @Override
    public ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException {
        // A negative ID yields null with no state change; otherwise the GL feature is reset and
        // the new provider wrapper is stored and returned.
        int streamProviderID = JPancamVideoPlayback.disableRender_Jni(sessionID);
        if (streamProviderID < 0) {
            return null;
        } else {
            __reset_gl_feature();
            streamProvider = new ICatchStreamProvider(streamProviderID);
            return streamProvider;
        }
    }

    @Override
    public boolean play(ICatchFile file, boolean disableAudio, boolean remote) throws IchStreamNotSupportException,
            IchStreamAlreadyStartedException, IchInvalidSessionException, IchTransportException,
            IchFileNotFoundException, IchInvalidArgumentException {
        // Remote playback is allowed only over an ICatchINETTransport. For example, remote=true
        // over any other transport throws IchStreamNotSupportException before anything native
        // runs, while remote=false passes on any transport.
        if (!(this.transport instanceof ICatchINETTransport) && remote) {
            throw new IchStreamNotSupportException("Play file on camera does not support this transport: " + transport);
        }

        String media = NativeFile.toICatchFile(file);
        // Uses a fixed cache time of 5.0; the overload below takes it as an argument and is
        // otherwise identical.
        return JPancamVideoPlayback.play_Jni(sessionID, media, 5.0, disableAudio, remote);
    }

    @Override
    public boolean play(ICatchFile file, boolean disableAudio, boolean remote, double cacheTime)
            throws IchStreamNotSupportException, IchStreamAlreadyStartedException, IchInvalidSessionException,
            IchTransportException, IchFileNotFoundException, IchInvalidArgumentException {

        if (!(this.transport instanceof ICatchINETTransport) && remote) {
            throw new IchStreamNotSupportException("Play file on camera does not support this transport: " + transport);
        }

        String media = NativeFile.toICatchFile(file);
        // cacheTime is passed through without any check here.
        return JPancamVideoPlayback.play_Jni(sessionID, media, cacheTime, disableAudio, remote);
    }

    @Override
    public boolean stop() throws IchStreamNotRunningException, IchInvalidSessionException, IchTransportException {
        return JPancamVideoPlayback.stop_Jni(sessionID);
    }

    @Override
    public boolean isStreamingOn() throws IchInvalidSessionException, IchTransportException {
        return JPancamVideoPlayback.isStreamingOn_Jni(sessionID);
    }

    @Override
    public double getLength() throws IchStreamNotRunningException, IchTransportException, IchInvalidSessionException {
        return JPancamVideoPlayback.getLength_Jni(sessionID);
    }

    @Override
    public boolean pause() throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException, IchPauseFailedException {
        boolean retVal = JPancamVideoPlayback.pause_Jni(sessionID);
        return retVal;
    }

    @Override
    public boolean resume() throws IchStreamNotRunningException, IchTransportException, IchInvalidSessionException, IchResumeFailedException {
        boolean retVal = JPancamVideoPlayback.resume_Jni(sessionID);
        return retVal;
    }

    @Override
    public boolean seek(double pts) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException, IchSeekFailedException {
        // pts is passed through unchecked, and the native result is returned as is.
        boolean retVal = JPancamVideoPlayback.seek_Jni(sessionID, pts);
        return retVal;
    }

    @Override
    public ICatchIStreamControl getStreamControl() throws IchStreamNotRunningException, IchNotSupportedException {
        // Returns the single instance built in the constructor on every call, so all callers share
        // its state.
        if (streamControl != null) {
            return streamControl;
        } else {
            throw new IchStreamNotRunningException("Streaming not running.");
        }
    }

    @Override
    public ICatchIStreamStablization getStreamStablization() throws IchStreamNotRunningException, IchNotSupportedException {
        // Same rule as getStreamControl: a null field, left by a negative ID or a caught exception
        // at construction, is reported as IchStreamNotRunningException.
        if (streamStablization != null) {
            return streamStablization;
        } else {
            throw new IchStreamNotRunningException("Streaming not running.");
        }
    }

}
