/*
 * A checked Exception subclass for a stream not running, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchStreamNotRunningException extends Exception {
    public IchStreamNotRunningException() {
    }

    public IchStreamNotRunningException(String msg) {
        super(msg);
    }
}
