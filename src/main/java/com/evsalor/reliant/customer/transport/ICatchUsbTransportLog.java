/*
 * Eagerly created singleton that forwards USB transport logging settings (system log output, file
 * log path and output, debug mode) to JUsbTransportLogger without changing them.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JUsbTransportLogger;

public class ICatchUsbTransportLog {
    private static ICatchUsbTransportLog instance = new ICatchUsbTransportLog();

    private ICatchUsbTransportLog() {
    }

    /**
     * Returns the one instance built when the class initialized; the field is never reassigned.
     */
    public static synchronized ICatchUsbTransportLog getInstance() {
        return instance;
    }

    public void setSystemLogOutput(boolean bOutput) {
        JUsbTransportLogger.setSystemLogOutput(bOutput);
    }

    public void setFileLogPath(String path) {
        JUsbTransportLogger.setFileLogPath(path);
    }

    public void setFileLogOutput(boolean bOutput) {
        JUsbTransportLogger.setFileLogOutput(bOutput);
    }

    public void setDebugMode(boolean debugMode) {
        JUsbTransportLogger.setDebugMode(debugMode);
    }
}
