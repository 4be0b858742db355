/*
 * Contract for attaching an ICatchIPancamListener to one event id of a session and detaching it
 * again; both calls declare a checked error for an invalid session.
 */
package com.evsalor.pancam.customer;

import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;

/** Registers listeners for a panorama session's events. */
public interface ICatchIPancamControl {
    void addEventListener(int eventID, ICatchIPancamListener listener) throws IchListenerExistsException, IchInvalidSessionException;
    void removeEventListener(int eventID, ICatchIPancamListener listener) throws IchListenerNotExistsException, IchInvalidSessionException;
}
