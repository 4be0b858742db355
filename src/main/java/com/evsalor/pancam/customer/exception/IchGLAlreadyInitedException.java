/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.pancam.customer.exception;

public class IchGLAlreadyInitedException extends Exception {
    public IchGLAlreadyInitedException() {
    }

    public IchGLAlreadyInitedException(String msg) {
        super(msg);
    }
}
