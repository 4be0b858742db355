/*
 * Eagerly created singleton whose setters forward logging settings (system log output, file log
 * path and output, debug mode) straight to JDepthNetTransportLogger.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JDepthNetTransportLogger;

public class ICatchDepthNetTransportLog {
    private static ICatchDepthNetTransportLog instance = new ICatchDepthNetTransportLog();

    private ICatchDepthNetTransportLog() {
    }

    /**
     * The instance is created once during class initialization and never reassigned, so every call
     * returns the same object.
     */
    public static synchronized ICatchDepthNetTransportLog getInstance() {
        return instance;
    }

    public void setSystemLogOutput(boolean bOutput) {
        JDepthNetTransportLogger.setSystemLogOutput(bOutput);
    }

    public void setFileLogPath(String path) {
        JDepthNetTransportLogger.setFileLogPath(path);
    }

    public void setFileLogOutput(boolean bOutput) {
        JDepthNetTransportLogger.setFileLogOutput(bOutput);
    }

    public void setDebugMode(boolean debugMode) {
        JDepthNetTransportLogger.setDebugMode(debugMode);
    }
}
