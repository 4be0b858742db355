/*
 * Gives one camera session's controls (shutter, movie and time-lapse recording, preview and camera
 * modes, storage formatting, card check, battery, free space and event listeners) by forwarding
 * every call to the static JNI bridge JCameraControl with the stored session id. The object keeps
 * no other state, so each result is whatever the bridge returns for that session at the time of
 * the call. Whether a call succeeds depends on the session and the camera's mode, as the declared
 * exceptions show.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraControl;
import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchICameraListener;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchSocketException;

import java.util.List;

/** Camera control of one session. Camera modes: 3 photo, 42 video, 43 time-lapse. */
public class ICatchCameraControlImpl implements ICatchCameraControl {
    /**
     * Fixed at construction and passed on every call, so an instance stays tied to one session and
     * cannot be pointed at another.
     */
    private final int sessionID;

    /**
     * Nothing here checks the id, so a bad or closed session shows up only when a call is made.
     */
    public ICatchCameraControlImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    /** Takes a photo in photo mode; a negative code means the camera refused. */
    @Override
    public int capturePhoto() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraControl.capturePhoto_Jni(sessionID);
    }

    /**
     * Like capturePhoto, this passes the bridge's int code back unchanged rather than turning it
     * into a boolean.
     */
    @Override
    public int startMovieRecord() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraControl.startMovieRecord_Jni(sessionID);
    }

    @Override
    public int stopMovieRecord() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraControl.stopMovieRecord_Jni(sessionID);
    }

    /**
     * The time-lapse pair reports a boolean rather than an int code, because the bridge's
     * time-lapse calls return boolean.
     */
    @Override
    public boolean startTimeLapsePhoto() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraControl.startTimeLapse_Jni(sessionID);
    }

    @Override
    public boolean stopTimeLapsePhoto() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        return JCameraControl.stopTimeLapse_Jni(sessionID);
    }

    /** Preview modes: 1 photo, 2 video, 3 time-lapse. */
    @Override
    public boolean changePreviewMode(int previewMode) throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        // Preview mode numbers differ from the camera mode numbers: photo is 1 here but 3 from
        // getCurrentCameraMode, so one must not be passed for the other.
        return JCameraControl.changePreviewMode_Jni(sessionID, previewMode);
    }

    @Override
    public List<Integer> getSupportedModes() throws IchSocketException, IchInvalidSessionException {
        return JCameraControl.getSupportedModes_Jni(sessionID);
    }

    @Override
    public int getCurrentCameraMode() throws IchSocketException, IchInvalidSessionException {
        // The answer uses the camera mode numbers, for example 42 while in video, so compare it
        // with those and not with changePreviewMode's 1 to 3.
        return JCameraControl.getCurrentCameraMode_Jni(sessionID);
    }

    @Override
    public int formatStorage() throws IchSocketException, IchCameraModeException, IchInvalidSessionException {
        // Formats the camera's storage through the session; the int is the bridge's result code,
        // passed back unchanged.
        return JCameraControl.formatStorage_Jni(sessionID);
    }

    @Override
    public boolean isSDCardExist() throws IchSocketException, IchInvalidSessionException {
        return JCameraControl.isSDCardExist_Jni(sessionID);
    }

    /** In percent. */
    @Override
    public int getCurrentBatteryLevel() throws IchSocketException, IchInvalidSessionException {
        return JCameraControl.getCurrentBatteryLevel_Jni(sessionID);
    }

    @Override
    public int getFreeSpaceInImages() throws IchSocketException, IchInvalidSessionException {
        return JCameraControl.getFreeSpaceInImages_Jni(sessionID);
    }

    /** In seconds. */
    @Override
    public int getRemainRecordingTime() throws IchSocketException, IchInvalidSessionException {
        return JCameraControl.getRemainRecordingTime_Jni(sessionID);
    }

    @Override
    public boolean addEventListener(int eventID, ICatchICameraListener listener) throws IchListenerExistsException, IchInvalidSessionException {
        // Keep the same listener object for removeEventListener, since removal names the listener
        // as well as the event id.
        return JCameraControl.addEventListener_Jni(sessionID, eventID, listener);
    }

    @Override
    public boolean removeEventListener(int eventID, ICatchICameraListener listener) throws IchListenerNotExistsException, IchInvalidSessionException {
        // Removing a listener that was not added for this event id is declared to end in
        // IchListenerNotExistsException.
        return JCameraControl.removeEventListener_Jni(sessionID, eventID, listener);
    }
}
