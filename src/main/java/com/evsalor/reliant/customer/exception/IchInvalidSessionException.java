/*
 * A checked Exception subclass for an invalid session, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchInvalidSessionException extends Exception {
    public IchInvalidSessionException() {
    }

    public IchInvalidSessionException(String msg) {
        super(msg);
    }
}
