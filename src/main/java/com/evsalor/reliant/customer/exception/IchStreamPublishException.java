/*
 * A checked Exception subclass for stream publishing errors, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchStreamPublishException extends Exception {
    public IchStreamPublishException() {
    }

    public IchStreamPublishException(String msg) {
        super(msg);
    }
}
