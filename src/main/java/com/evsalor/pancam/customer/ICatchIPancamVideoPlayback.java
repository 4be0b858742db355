/*
 * Contract for playing a video file in a panorama session. Its render calls match
 * ICatchIPancamPreview's, and it adds playing an ICatchFile and moving through it with pause,
 * resume and seek. Each of those three declares its own failure exception besides
 * IchStreamNotRunningException.
 */
package com.evsalor.pancam.customer;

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
import com.evsalor.reliant.customer.type.ICatchFile;

/** Plays a camera (or local) video file: render, play, pause, resume, seek, stop. */
public interface ICatchIPancamVideoPlayback {
    /**
     * Declares IchInvalidArgumentException for the surface context, unlike the GL variants below.
     */
    boolean enableRender(ICatchISurfaceContext videoContext) throws IchInvalidSessionException, IchInvalidArgumentException, IchPermissionDeniedException;
    ICatchIPancamGL enableGLRender() throws IchInvalidSessionException, IchPermissionDeniedException;
    ICatchIPancamGL enableGLRender(int panoramaType) throws IchInvalidSessionException, IchPermissionDeniedException;
    ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException;
    /**
     * The shorter play gives no cacheTime; in the longer one it comes last, whereas
     * JPancamVideoPlayback.play_Jni takes it third and the file as path text.
     */
    boolean play(ICatchFile file, boolean disableAudio, boolean remote) throws IchStreamNotSupportException, IchStreamAlreadyStartedException, IchInvalidSessionException, IchTransportException, IchFileNotFoundException, IchInvalidArgumentException;
    boolean play(ICatchFile file, boolean disableAudio, boolean remote, double cacheTime) throws IchStreamNotSupportException, IchStreamAlreadyStartedException, IchInvalidSessionException, IchTransportException, IchFileNotFoundException, IchInvalidArgumentException;
    boolean stop() throws IchStreamNotRunningException, IchInvalidSessionException, IchTransportException;
    boolean isStreamingOn() throws IchInvalidSessionException, IchTransportException;
    /**
     * Declares IchStreamNotRunningException, so the length is read from a playing stream, as a
     * double.
     */
    double getLength() throws IchStreamNotRunningException, IchTransportException, IchInvalidSessionException;
    boolean pause() throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException, IchPauseFailedException;
    boolean resume() throws IchStreamNotRunningException, IchTransportException, IchInvalidSessionException, IchResumeFailedException;
    /**
     * pts is a double position in the stream; a rejected seek is declared as
     * IchSeekFailedException.
     */
    boolean seek(double pts) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException, IchSeekFailedException;
    /**
     * Offers the control and stablization features but, unlike ICatchIPancamPreview, no publish
     * feature.
     */
    ICatchIStreamControl getStreamControl() throws IchStreamNotRunningException, IchNotSupportedException;
    ICatchIStreamStablization getStreamStablization() throws IchStreamNotRunningException, IchNotSupportedException;
}
