package com.evsalor.control.customer;

import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;

/** What the camera and the SDK tell about themselves. */
public interface ICatchCameraInfo {
    String getSdkVersion();
    String getCameraFWVersion() throws IchSocketException, IchInvalidSessionException;
    String getCameraProductName() throws IchSocketException, IchInvalidSessionException;
}
