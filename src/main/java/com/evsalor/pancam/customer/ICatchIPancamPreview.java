/*
 * Contract for the live preview of a panorama session. Frames are shown either on a surface
 * through enableRender or through a GL renderer from enableGLRender, optionally for a given
 * panorama type. The stream is then started and stopped, and its features are reached while it
 * runs. Every method declares the checked Ich* exceptions it can raise.
 */
package com.evsalor.pancam.customer;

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
import com.evsalor.reliant.customer.type.ICatchStreamParam;

/** Live preview of a panorama session: render onto a surface or through GL, start and stop the stream. */
public interface ICatchIPancamPreview {
    /**
     * The only render call here that also declares IchInvalidArgumentException, as it is the only
     * one that takes an object argument.
     */
    boolean enableRender(ICatchISurfaceContext surfaceContext) throws IchInvalidSessionException, IchPermissionDeniedException, IchInvalidArgumentException;
    /**
     * The no-argument form names no panorama type; the other passes one as an int.
     */
    ICatchIPancamGL enableGLRender() throws IchInvalidSessionException, IchPermissionDeniedException;
    ICatchIPancamGL enableGLRender(int panoramaType) throws IchInvalidSessionException, IchPermissionDeniedException;
    ICatchIStreamProvider disableRender() throws IchInvalidSessionException, IchPermissionDeniedException;
    /**
     * The start overloads form a ladder, each adding parameters to the previous one: audio flag,
     * output frame rate, then the video and audio conversion flags. All of them declare the same
     * five exceptions.
     */
    boolean start(ICatchStreamParam streamParam) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;
    boolean start(ICatchStreamParam streamParam, boolean enableAudio) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;
    boolean start(ICatchStreamParam streamParam, boolean enableAudio, int outputFPS) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;
    boolean start(ICatchStreamParam streamParam, boolean enableAudio, int outputFPS, boolean convertVideo, boolean convertAudio) throws IchStreamNotSupportException, IchInvalidSessionException, IchInvalidArgumentException, IchTransportException, IchStreamAlreadyStartedException;
    /**
     * stop declares IchStreamNotRunningException while start declares
     * IchStreamAlreadyStartedException, so whether the stream runs is part of each call's
     * contract.
     */
    boolean stop() throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException;
    /**
     * nextOps is taken as given; the plain stop passes none.
     */
    boolean stop(int nextOps) throws IchInvalidSessionException, IchTransportException, IchStreamNotRunningException;
    /**
     * Declares no stream-state exception, so it can be asked whether or not a stream runs.
     */
    boolean isStreamingOn() throws IchInvalidSessionException, IchTransportException;
    /**
     * These three getters declare IchStreamNotRunningException and IchNotSupportedException but no
     * session or transport error, so they are meant for a running stream.
     */
    ICatchIStreamControl getStreamControl() throws IchStreamNotRunningException, IchNotSupportedException;
    ICatchIStreamPublish getStreamPublish() throws IchStreamNotRunningException, IchNotSupportedException;
    ICatchIStreamStablization getStreamStablization() throws IchStreamNotRunningException, IchNotSupportedException;
}
