/*
 * A checked Exception subclass for an unsupported stream, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchStreamNotSupportException extends Exception {
    public IchStreamNotSupportException() {
    }

    public IchStreamNotSupportException(String msg) {
        super(msg);
    }
}
