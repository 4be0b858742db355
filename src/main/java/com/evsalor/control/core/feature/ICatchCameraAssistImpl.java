package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/** Camera assistance (firmware update, WiFi set-up, device scan) over one transport. */
public class ICatchCameraAssistImpl implements ICatchCameraAssist {
    private final ICatchITransport transport;

    public ICatchCameraAssistImpl(ICatchITransport transport) {
        this.transport = transport;
    }
}
