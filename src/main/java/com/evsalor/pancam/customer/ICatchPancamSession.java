/*
 * Wraps one native session id and the transport it was last prepared on. createSession obtains the
 * id and prepareSession binds a transport. getPreview and getVideoPlayback build their client once
 * per successful prepare and return that same object until the next one. getControl and getInfo
 * use no transport.
 */
package com.evsalor.pancam.customer;

import com.evsalor.pancam.core.feature.ICatchPancamControl;
import com.evsalor.pancam.core.feature.ICatchPancamPreview;
import com.evsalor.pancam.core.feature.ICatchPancamVideoPlayback;
import com.evsalor.pancam.core.jni.JPancamInfo;
import com.evsalor.pancam.core.jni.JPancamSession;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;

/**
 * A panorama session: the live preview, camera video playback and events of one camera. Prepare
 * it on a transport first; the clients are made on that session and transport.
 */
public class ICatchPancamSession {
    /**
     * Fixed for the object's life; every client and native call uses it.
     */
    private final int sessionID;
    /**
     * Set only by a successful prepareSession, so it is null until then.
     */
    private ICatchITransport transport;
    /**
     * Cached clients, cleared by each successful prepare.
     */
    private ICatchIPancamPreview preview;
    private ICatchIPancamVideoPlayback videoPlayback;

    private ICatchPancamSession(int sessionID) {
        this.sessionID = sessionID;
    }

    public static ICatchPancamSession createSession() {
        return new ICatchPancamSession(JPancamSession.createSession_Jni());
    }

    /** Network and UVC iso transports are served; any other throws IchTransportException. */
    public boolean prepareSession(ICatchITransport transport, ICatchGLColor defaultColor, ICatchGLDisplayPPI displayPPI) throws IchTransportException {
        boolean ok;
        if (transport instanceof ICatchINETTransport) {
            ICatchINETTransport net = (ICatchINETTransport) transport;
            // Passes the transport's IP address and its local IP address.
            ok = JPancamSession.prepareSession_Jni(sessionID, net.getIpAddress(), net.getLocalIpAddress(), defaultColor, displayPPI);
        } else if (transport instanceof ICatchUVCIsoTransport) {
            ICatchUVCIsoTransport usb = (ICatchUVCIsoTransport) transport;
            // Passes the USB vendor and product ids and the transport's file descriptor.
            ok = JPancamSession.prepareSession_Jni(sessionID, false, usb.getVendorID(), usb.getProductID(), usb.getFileDescriptor(), defaultColor, displayPPI);
        } else {
            // Thrown before any native call, so the session's transport and cached clients are
            // unchanged.
            throw new IchTransportException("Transport not supported by the panorama session: " + transport);
        }
        // On false the previous transport and clients stay. On true the caches are cleared, so the
        // next getter builds clients bound to the new transport rather than the old one.
        if (ok) {
            this.transport = transport;
            preview = null;
            videoPlayback = null;
        }
        return ok;
    }

    /**
     * synchronized so two first callers cannot each build a preview; later calls return the cached
     * one.
     */
    public synchronized ICatchIPancamPreview getPreview() {
        if (preview == null) preview = new ICatchPancamPreview(sessionID, transport);
        return preview;
    }

    public synchronized ICatchIPancamVideoPlayback getVideoPlayback() {
        if (videoPlayback == null) videoPlayback = new ICatchPancamVideoPlayback(sessionID, transport);
        return videoPlayback;
    }

    /**
     * Not cached: each call makes a new control object holding only the session id.
     */
    public ICatchIPancamControl getControl() {
        return new ICatchPancamControl(sessionID);
    }

    /** The panorama SDK's version text. */
    public String getInfo() {
        return JPancamInfo.getSDKVersion_Jni();
    }
}
