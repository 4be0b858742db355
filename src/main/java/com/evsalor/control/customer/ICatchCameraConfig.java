package com.evsalor.control.customer;



/** How the SDK checks and keeps the camera connection (PTP/IP, socket IO, timeouts). */
public interface ICatchCameraConfig {
    boolean setConnectionCheckParam(int ptpTimeoutCheckCount);
    boolean setConnectionCheckParam(int ptpTimeoutCheckCount, double ptpTimeoutCheckIntervalInSecs, int rtpTimeoutInSecs);
    int getPtpTimeoutCheckCount();
    double getPtpTimeoutCheckIntervalInSecs();
    boolean enablePTPIP();
    boolean disablePTPIP();
    boolean enableSocketIO();
    boolean disableSocketIO();
    boolean enablePTPReconnection(boolean enable);
}
