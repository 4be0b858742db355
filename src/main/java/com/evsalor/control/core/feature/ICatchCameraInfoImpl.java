/*
 * Reports what the camera and the SDK are by forwarding to the static JNI bridge JCameraInfo. The
 * two camera queries send the stored session id; the SDK version needs none.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraInfo;
import com.evsalor.control.customer.ICatchCameraInfo;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;

/** What the camera of one session and the SDK tell about themselves. */
public class ICatchCameraInfoImpl implements ICatchCameraInfo {
    private final int sessionID;

    public ICatchCameraInfoImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public String getSdkVersion() {
        // This ignores sessionID and declares no exceptions, so it can be read without an open
        // session.
        return JCameraInfo.getSDKVersion_Jni();
    }

    @Override
    public String getCameraFWVersion() throws IchSocketException, IchInvalidSessionException {
        return JCameraInfo.getCameraFWVersion_Jni(sessionID);
    }

    @Override
    public String getCameraProductName() throws IchSocketException, IchInvalidSessionException {
        return JCameraInfo.getCameraProductName_Jni(sessionID);
    }
}
