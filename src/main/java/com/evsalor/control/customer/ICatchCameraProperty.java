/*
 * Reads, changes and lists camera properties. None of these methods takes a session id, because
 * ICatchCameraSession builds ICatchCameraPropertyImpl with its own id. The generic methods take a
 * PTP property code and come in int and string forms, like JCameraProperty's natives. The named
 * getters read one setting each without the caller giving a code. Every method except
 * getSupportedProperties declares IchCameraModeException and IchDevicePropException besides the
 * socket and session errors.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import java.util.List;

/** The camera's properties: read, change and list the values of each PTP property code. */
public interface ICatchCameraProperty {
    /**
     * The codes listed here are the ids accepted by the code-taking methods below, and only socket
     * and session errors are declared.
     */
    List<Integer> getSupportedProperties() throws IchSocketException, IchInvalidSessionException;
    int getCurrentPropertyValue(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    String getCurrentStringPropertyValue(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    boolean setPropertyValue(int id, int value) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    boolean setStringPropertyValue(int id, String value) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    List<Integer> getSupportedPropertyValues(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    List<String> getSupportedStringPropertyValues(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    /**
     * Returns a typed ICatchVideoFormat, whereas JCameraProperty.getCurrentStreamingInfo_Jni gives
     * the JSON text.
     */
    ICatchVideoFormat getCurrentStreamingInfo() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    /**
     * Image and video size come back as strings, and the remaining named settings come back as
     * ints.
     */
    String getCurrentImageSize() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    String getCurrentVideoSize() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentDateStamp() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentLightFrequency() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentWhiteBalance() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentBurstNumber() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentTimeLapseInterval() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentTimeLapseDuration() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    int getCurrentCaptureDelay() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    /**
     * Only time-lapse interval and duration, capture delay and light frequency have a
     * supported-values list here. Date stamp, white balance and burst number have a getter only.
     */
    List<Integer> getSupportedTimeLapseIntervals() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    List<Integer> getSupportedTimeLapseDurations() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    List<Integer> getSupportedCaptureDelays() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
    List<Integer> getSupportedLightFrequencies() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
}
