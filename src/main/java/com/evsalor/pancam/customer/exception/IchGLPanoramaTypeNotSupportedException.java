/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.pancam.customer.exception;

public class IchGLPanoramaTypeNotSupportedException extends Exception {
    public IchGLPanoramaTypeNotSupportedException() {
    }

    public IchGLPanoramaTypeNotSupportedException(String msg) {
        super(msg);
    }
}
