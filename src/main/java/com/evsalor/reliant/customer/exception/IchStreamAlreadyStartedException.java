/*
 * A checked Exception subclass for a stream already started, with optional message text.
 */
package com.evsalor.reliant.customer.exception;

public class IchStreamAlreadyStartedException extends Exception {
    public IchStreamAlreadyStartedException() {
    }

    public IchStreamAlreadyStartedException(String msg) {
        super(msg);
    }
}
