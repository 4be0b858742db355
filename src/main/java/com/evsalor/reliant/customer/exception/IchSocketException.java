/*
 * A checked Exception subclass for socket errors, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchSocketException extends Exception {
    public IchSocketException() {
    }

    public IchSocketException(String msg) {
        super(msg);
    }
}
