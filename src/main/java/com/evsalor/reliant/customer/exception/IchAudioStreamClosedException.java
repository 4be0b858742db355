/*
 * A checked Exception subclass for a closed audio stream, with optional message.
 */
package com.evsalor.reliant.customer.exception;

public class IchAudioStreamClosedException extends Exception {
    public IchAudioStreamClosedException() {
    }

    public IchAudioStreamClosedException(String msg) {
        super(msg);
    }
}
