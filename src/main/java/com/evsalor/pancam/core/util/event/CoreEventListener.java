package com.evsalor.pancam.core.util.event;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchGLEvent;

/**
 * What the native side calls back when an event it was given this listener for happens: eventNotify
 * with the event id and its values, handed on to the app's listener as an ICatchGLEvent.
 */
public class CoreEventListener {
    private final ICatchIPancamListener listener;

    public CoreEventListener(ICatchIPancamListener listener) {
        this.listener = listener;
    }

    public void eventNotify(int eventID, int intValue1, int intValue2, double doubleValue1) {
        listener.eventNotify(new ICatchGLEvent(eventID, intValue1, intValue2, doubleValue1));
    }

    public int getListenerHash() {
        return listener.hashCode();
    }
}
