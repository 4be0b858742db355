/*
 * Holds one native session id and the four clients built on it. createSession asks the native side
 * for an id. The private constructor then gives that same id to the control, property, playback
 * and info implementations, so they all act on one session. prepareSession picks a native call by
 * the transport's class and passes it that transport's identifying data. It reports success when
 * the native result is zero or more.
 */
package com.evsalor.control.customer;

import com.evsalor.control.core.feature.ICatchCameraControlImpl;
import com.evsalor.control.core.feature.ICatchCameraInfoImpl;
import com.evsalor.control.core.feature.ICatchCameraPlaybackImpl;
import com.evsalor.control.core.feature.ICatchCameraPropertyImpl;
import com.evsalor.control.core.jni.JCameraSession;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;

/**
 * A control session with one camera: prepare it on a transport, then use its control, property,
 * playback and info clients, which all act on this session.
 */
public class ICatchCameraSession {
    private final int sessionID;
    private final ICatchCameraControl controlClient;
    private final ICatchCameraProperty propertyClient;
    private final ICatchCameraPlayback playbackClient;
    private final ICatchCameraInfo infoClient;

    /**
     * Private, so createSession is the only way to get an instance.
     */
    private ICatchCameraSession(int sessionID) {
        this.sessionID = sessionID;
        controlClient = new ICatchCameraControlImpl(sessionID);
        propertyClient = new ICatchCameraPropertyImpl(sessionID);
        playbackClient = new ICatchCameraPlaybackImpl(sessionID);
        infoClient = new ICatchCameraInfoImpl(sessionID);
    }

    /**
     * The id is obtained before any transport is known, and prepareSession receives the transport
     * later.
     */
    public static ICatchCameraSession createSession() {
        return new ICatchCameraSession(JCameraSession.createJniSession_Jni());
    }

    /** True once the camera answered on the transport (network or UVC); false when it did not. */
    public boolean prepareSession(ICatchITransport transport) throws IchTransportException {
        int ret;
        if (transport instanceof ICatchINETTransport) {
            // For a network transport, the camera's IP address is passed with fixed anonymous
            // credentials.
            ret = JCameraSession.prepareSession_Jni(sessionID, ((ICatchINETTransport) transport).getIpAddress(), "anonymous", "anonymous@");
        } else if (transport instanceof ICatchUVCIsoTransport) {
            ICatchUVCIsoTransport usb = (ICatchUVCIsoTransport) transport;
            // The boolean flag separates the two USB kinds: false here, and true for bulk below.
            // Vendor id, product id and file descriptor are passed on.
            ret = JCameraSession.prepareSession_Jni(sessionID, false, usb.getVendorID(), usb.getProductID(), usb.getFileDescriptor());
        } else if (transport instanceof ICatchUVCBulkTransport) {
            // Bulk passes zeros, so no device ids or descriptor reach the native call.
            ret = JCameraSession.prepareSession_Jni(sessionID, true, 0, 0, 0);
        } else {
            // A null transport matches no instanceof test and also ends here.
            throw new IchTransportException("Transport not supported by the camera session: " + transport);
        }
        // Any non-negative native result counts as success: 0 or 5 give true, and -1 gives false.
        return ret >= 0;
    }

    public ICatchCameraControl getControlClient() { return controlClient; }
    public ICatchCameraProperty getPropertyClient() { return propertyClient; }
    public ICatchCameraPlayback getPlaybackClient() { return playbackClient; }
    public ICatchCameraInfo getInfoClient() { return infoClient; }
}
