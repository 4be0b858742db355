/*
 * A checked Exception subclass for a closed video stream, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchVideoStreamClosedException extends Exception {
    public IchVideoStreamClosedException() {
    }

    public IchVideoStreamClosedException(String msg) {
        super(msg);
    }
}
