/*
 * A checked Exception subclass for no such path, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchNoSuchPathException extends Exception {
    public IchNoSuchPathException() {
    }

    public IchNoSuchPathException(String msg) {
        super(msg);
    }
}
