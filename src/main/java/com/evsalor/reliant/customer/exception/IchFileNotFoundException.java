/*
 * A checked Exception subclass for a missing file, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchFileNotFoundException extends Exception {
    public IchFileNotFoundException() {
    }

    public IchFileNotFoundException(String msg) {
        super(msg);
    }
}
