/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.pancam.customer.exception;

public class IchGLSurfaceAlreadySetException extends Exception {
    public IchGLSurfaceAlreadySetException() {
    }

    public IchGLSurfaceAlreadySetException(String msg) {
        super(msg);
    }
}
