/*
 * A checked Exception subclass for an absent listener, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchListenerNotExistsException extends Exception {
    public IchListenerNotExistsException() {
    }

    public IchListenerNotExistsException(String msg) {
        super(msg);
    }
}
