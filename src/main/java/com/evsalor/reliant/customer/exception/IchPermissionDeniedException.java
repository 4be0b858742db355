/*
 * A checked Exception subclass for denied permission, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchPermissionDeniedException extends Exception {
    public IchPermissionDeniedException() {
    }

    public IchPermissionDeniedException(String msg) {
        super(msg);
    }
}
