/*
 * A checked Exception subclass for no such file, optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchNoSuchFileException extends Exception {
    public IchNoSuchFileException() {
    }

    public IchNoSuchFileException(String msg) {
        super(msg);
    }
}
