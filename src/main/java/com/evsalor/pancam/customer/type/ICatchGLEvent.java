package com.evsalor.pancam.customer.type;

/** One event of a panorama session: its id and the values it carries (e.g. pts, cache percent). */
public class ICatchGLEvent {
    private final int eventID, intValue1, intValue2;
    private final double doubleValue1;

    public ICatchGLEvent(int eventID, int intValue1, int intValue2, double doubleValue1) {
        this.eventID = eventID;
        this.intValue1 = intValue1;
        this.intValue2 = intValue2;
        this.doubleValue1 = doubleValue1;
    }

    public int getEventID() { return eventID; }
    public int getIntValue1() { return intValue1; }
    public int getIntValue2() { return intValue2; }
    public double getDoubleValue1() { return doubleValue1; }
}
