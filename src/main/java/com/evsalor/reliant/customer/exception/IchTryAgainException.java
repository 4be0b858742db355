/*
 * A checked Exception subclass asking for a retry, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchTryAgainException extends Exception {
    public IchTryAgainException() {
    }

    public IchTryAgainException(String msg) {
        super(msg);
    }
}
