/*
 * A checked Exception subclass for an already-present listener, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchListenerExistsException extends Exception {
    public IchListenerExistsException() {
    }

    public IchListenerExistsException(String msg) {
        super(msg);
    }
}
