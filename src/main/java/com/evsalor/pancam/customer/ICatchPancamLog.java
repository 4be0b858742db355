package com.evsalor.pancam.customer;

import com.evsalor.pancam.core.jni.JPancamLog;

/** Log switches of the panorama SDK. */
public class ICatchPancamLog {
    private static final ICatchPancamLog instance = new ICatchPancamLog();

    public static ICatchPancamLog getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) { JPancamLog.setDebugMode(debug); }
    public void setSystemLogOutput(boolean output) { JPancamLog.setSystemLogOutput(output); }
    public void setFileLogOutput(boolean output) { JPancamLog.setFileLogOutput(output); }
    /** Turns one kind of log (e.g. 2 for streaming) on or off. */
    public void setLog(int logType, boolean enable) { JPancamLog.setLog(logType, enable); }
    public void setLogLevel(int logType, int level) { JPancamLog.setLogLevel(logType, level); }
}
