/*
 * Checked exception with an optional message; NativeValueExtractor can build it from a reply's
 * error name.
 */
package com.evsalor.control.customer.exception;

public class IchNoSuchPathException extends Exception {
    public IchNoSuchPathException() {
    }

    public IchNoSuchPathException(String msg) {
        super(msg);
    }
}
