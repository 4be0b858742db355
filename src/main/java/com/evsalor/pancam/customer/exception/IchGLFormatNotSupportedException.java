/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.pancam.customer.exception;

public class IchGLFormatNotSupportedException extends Exception {
    public IchGLFormatNotSupportedException() {
    }

    public IchGLFormatNotSupportedException(String msg) {
        super(msg);
    }
}
