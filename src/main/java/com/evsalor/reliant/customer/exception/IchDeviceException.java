/*
 * A checked Exception subclass for device errors, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchDeviceException extends Exception {
    public IchDeviceException() {
    }

    public IchDeviceException(String msg) {
        super(msg);
    }
}
