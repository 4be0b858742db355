/*
 * A checked Exception subclass for a bad argument, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchInvalidArgumentException extends Exception {
    public IchInvalidArgumentException() {
    }

    public IchInvalidArgumentException(String msg) {
        super(msg);
    }
}
