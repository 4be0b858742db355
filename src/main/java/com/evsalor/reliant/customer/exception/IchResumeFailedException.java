/*
 * A checked Exception subclass for a failed resume, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchResumeFailedException extends Exception {
    public IchResumeFailedException() {
    }

    public IchResumeFailedException(String msg) {
        super(msg);
    }
}
