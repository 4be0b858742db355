package com.evsalor.pancam.customer;

import com.evsalor.pancam.core.jni.JPancamConfig;

/** Settings of the panorama SDK that hold for every session. */
public class ICatchPancamConfig {
    private static final ICatchPancamConfig instance = new ICatchPancamConfig();

    public static ICatchPancamConfig getInstance() {
        return instance;
    }

    /** Stops writing the received video (true) or audio (false) stream to a file. */
    public boolean disableDumpTransportStream(boolean videoStream) {
        return JPancamConfig.disableDumpTransportStream_Jni(videoStream);
    }
}
