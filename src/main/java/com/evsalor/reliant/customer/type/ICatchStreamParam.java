package com.evsalor.reliant.customer.type;

/** How a live stream is asked for; toString() is the parameter text the SDK sends to the camera. */
public interface ICatchStreamParam {
    int getCodec();
    int getWidth();
    int getHeight();
    int getBitRate();
    int getFrameRate();
    String getCmdLineParam();
    int getTransportType();
}
