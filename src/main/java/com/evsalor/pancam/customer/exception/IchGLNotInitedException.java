/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.pancam.customer.exception;

public class IchGLNotInitedException extends Exception {
    public IchGLNotInitedException() {
    }

    public IchGLNotInitedException(String msg) {
        super(msg);
    }
}
