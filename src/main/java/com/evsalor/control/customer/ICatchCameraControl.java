/*
 * Actions and status reads on the camera. None of them takes a session id, because
 * ICatchCameraSession builds each client with its own session id. Actions whose result depends on
 * the camera's state declare IchCameraModeException: capture, recording, time-lapse, preview mode
 * and formatting. Status reads such as modes, battery, card and free space declare only socket and
 * session errors. Listeners are registered and removed per event id.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import java.util.List;

/** Camera control: shutter, recording, time-lapse, modes, card, battery and events. */
public interface ICatchCameraControl {
    /**
     * Photo capture, movie start and stop, and formatting return an int, while time-lapse start
     * and stop and the preview-mode change return a boolean.
     */
    int capturePhoto() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    int startMovieRecord() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    int stopMovieRecord() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    boolean startTimeLapsePhoto() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    boolean stopTimeLapsePhoto() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    boolean changePreviewMode(int previewMode) throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    List<Integer> getSupportedModes() throws IchSocketException, IchInvalidSessionException;
    int getCurrentCameraMode() throws IchSocketException, IchInvalidSessionException;
    int formatStorage() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;
    boolean isSDCardExist() throws IchSocketException, IchInvalidSessionException;
    int getCurrentBatteryLevel() throws IchSocketException, IchInvalidSessionException;
    int getFreeSpaceInImages() throws IchSocketException, IchInvalidSessionException;
    int getRemainRecordingTime() throws IchSocketException, IchInvalidSessionException;
    /**
     * Declares IchListenerExistsException for adding, while removal declares
     * IchListenerNotExistsException.
     */
    boolean addEventListener(int eventID, ICatchICameraListener listener) throws IchListenerExistsException, IchInvalidSessionException;
    boolean removeEventListener(int eventID, ICatchICameraListener listener) throws IchListenerNotExistsException, IchInvalidSessionException;
}
