package com.evsalor.control.customer;

/** One camera event: its id and the value it carries. */
public class ICatchCamEvent {
    private final int eventID, intValue1;

    public ICatchCamEvent(int eventID, int intValue1) {
        this.eventID = eventID;
        this.intValue1 = intValue1;
    }

    public int getEventID() { return eventID; }
    public int getIntValue1() { return intValue1; }
}
