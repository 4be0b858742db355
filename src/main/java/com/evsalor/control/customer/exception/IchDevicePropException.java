/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.control.customer.exception;

public class IchDevicePropException extends Exception {
    public IchDevicePropException() {
    }

    public IchDevicePropException(String msg) {
        super(msg);
    }
}
