/*
 * Reads and sets the camera properties of one session through the static JNI bridge
 * JCameraProperty, which takes the stored session id and a property code. The generic calls carry
 * int or string values and their allowed lists. The named getters add no logic: each only calls a
 * generic method with a fixed code, so it throws what that method throws. The streaming info comes
 * back from the bridge as text and is turned into an ICatchVideoFormat.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraProperty;
import com.evsalor.control.customer.ICatchCameraProperty;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.List;

/** The camera's properties, by PTP property code; the named getters read the codes listed with them. */
public class ICatchCameraPropertyImpl implements ICatchCameraProperty {
    /**
     * Sent with every property call; the object keeps no property values, so each getter asks the
     * bridge again.
     */
    private final int sessionID;

    public ICatchCameraPropertyImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public List<Integer> getSupportedProperties() throws IchSocketException, IchInvalidSessionException {
        // Gives the property codes this camera offers, which are the ids the other methods take.
        return JCameraProperty.getSupportedProperties_Jni(sessionID);
    }

    @Override
    public int getCurrentPropertyValue(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Use this for int properties and getCurrentStringPropertyValue for string ones; the named
        // getters show which kind each code is, for example 20483 is read as a string and 20485 as
        // an int.
        return JCameraProperty.getCurrentPropertyValue_Jni(sessionID, id);
    }

    @Override
    public String getCurrentStringPropertyValue(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraProperty.getCurrentStringPropertyValue_Jni(sessionID, id);
    }

    @Override
    public boolean setPropertyValue(int id, int value) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Returns the bridge's boolean unchanged, so a false result and a thrown exception are
        // separate outcomes for the caller.
        return JCameraProperty.setPropertyValue_Jni(sessionID, id, value);
    }

    @Override
    public boolean setStringPropertyValue(int id, String value) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraProperty.setStringPropertyValue_Jni(sessionID, id, value);
    }

    @Override
    public List<Integer> getSupportedPropertyValues(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Gives the values that setPropertyValue may take for this code; the supported-list
        // helpers at the end call this with the same codes their current-value getters read.
        return JCameraProperty.getSupportedPropertyValues_Jni(sessionID, id);
    }

    @Override
    public List<String> getSupportedStringPropertyValues(int id) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return JCameraProperty.getSupportedStringPropertyValues_Jni(sessionID, id);
    }

    /** Codec 41 H264 or 64 MJPG, size, bit rate and frame rate of the live stream. */
    @Override
    public ICatchVideoFormat getCurrentStreamingInfo() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // The bridge returns a text description and ICatchVideoFormat.fromString builds the object
        // from it, so the text's layout and that parser have to agree.
        return ICatchVideoFormat.fromString(JCameraProperty.getCurrentStreamingInfo_Jni(sessionID));
    }

    /** Property 20483, image size. */
    @Override
    public String getCurrentImageSize() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Goes through the public string getter, so an override of getCurrentStringPropertyValue
        // also changes what this returns.
        return getCurrentStringPropertyValue(20483);
    }

    /** Property 54789, video size. */
    @Override
    public String getCurrentVideoSize() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getCurrentStringPropertyValue(54789);
    }

    /** Property 54791, date stamp. */
    @Override
    public int getCurrentDateStamp() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Read as an int, unlike the two size getters above, which read strings.
        return getCurrentPropertyValue(54791);
    }

    /** Property 54790, light frequency. */
    @Override
    public int getCurrentLightFrequency() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getCurrentPropertyValue(54790);
    }

    /** Property 20485, white balance. */
    @Override
    public int getCurrentWhiteBalance() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getCurrentPropertyValue(20485);
    }

    /** Property 20504, burst number. */
    @Override
    public int getCurrentBurstNumber() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getCurrentPropertyValue(20504);
    }

    /** Property 54801, time-lapse interval. */
    @Override
    public int getCurrentTimeLapseInterval() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getCurrentPropertyValue(54801);
    }

    /** Property 54802, time-lapse duration. */
    @Override
    public int getCurrentTimeLapseDuration() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getCurrentPropertyValue(54802);
    }

    /** Property 20498, capture delay, ms. */
    @Override
    public int getCurrentCaptureDelay() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Its allowed values come from getSupportedCaptureDelays, which asks for the same code.
        return getCurrentPropertyValue(20498);
    }

    @Override
    public List<Integer> getSupportedTimeLapseIntervals() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Same code as getCurrentTimeLapseInterval, so both answers describe the same setting.
        return getSupportedPropertyValues(54801);
    }

    @Override
    public List<Integer> getSupportedTimeLapseDurations() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Pairs with getCurrentTimeLapseDuration through code 54802.
        return getSupportedPropertyValues(54802);
    }

    @Override
    public List<Integer> getSupportedCaptureDelays() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        return getSupportedPropertyValues(20498);
    }

    @Override
    public List<Integer> getSupportedLightFrequencies() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException {
        // Pairs with getCurrentLightFrequency through code 54790.
        return getSupportedPropertyValues(54790);
    }
}
