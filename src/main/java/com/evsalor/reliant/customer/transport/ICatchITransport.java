package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

/** A link to the camera (network or USB) that sessions are prepared on. */
public interface ICatchITransport {
    boolean prepareTransport() throws IchTransportException;

    boolean destroyTransport() throws IchTransportException;
}
