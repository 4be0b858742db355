/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.pancam.customer.exception;

public class IchGLSurfaceNotSetException extends Exception {
    public IchGLSurfaceNotSetException() {
    }

    public IchGLSurfaceNotSetException(String msg) {
        super(msg);
    }
}
