/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.control.customer.exception;

public class IchCameraModeException extends Exception {
    public IchCameraModeException() {
    }

    public IchCameraModeException(String msg) {
        super(msg);
    }
}
