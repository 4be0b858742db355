/*
 * A checked Exception subclass for a failed pause, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchPauseFailedException extends Exception {
    public IchPauseFailedException() {
    }

    public IchPauseFailedException(String msg) {
        super(msg);
    }
}
