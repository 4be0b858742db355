/*
 * A checked Exception subclass for transport errors, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchTransportException extends Exception {
    public IchTransportException() {
    }

    public IchTransportException(String msg) {
        super(msg);
    }
}
