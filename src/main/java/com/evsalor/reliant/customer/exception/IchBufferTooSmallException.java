/*
 * A checked Exception subclass for a too-small buffer, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchBufferTooSmallException extends Exception {
    public IchBufferTooSmallException() {
    }

    public IchBufferTooSmallException(String msg) {
        super(msg);
    }
}
