/*
 * A checked Exception subclass for a timeout, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchTimeOutException extends Exception {
    public IchTimeOutException() {
    }

    public IchTimeOutException(String msg) {
        super(msg);
    }
}
