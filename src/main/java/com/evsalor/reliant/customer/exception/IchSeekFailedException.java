/*
 * A checked Exception subclass for a failed seek, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchSeekFailedException extends Exception {
    public IchSeekFailedException() {
    }

    public IchSeekFailedException(String msg) {
        super(msg);
    }
}
