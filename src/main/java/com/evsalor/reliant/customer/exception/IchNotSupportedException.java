/*
 * A checked Exception subclass for unsupported requests, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchNotSupportedException extends Exception {
    public IchNotSupportedException() {
    }

    public IchNotSupportedException(String msg) {
        super(msg);
    }
}
