/*
 * A checked Exception subclass, built with or without message text.
 */
package com.evsalor.reliant.customer.exception;

public class IchDeprecatedException extends Exception {
    public IchDeprecatedException() {
    }

    public IchDeprecatedException(String msg) {
        super(msg);
    }
}
