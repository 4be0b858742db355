/*
 * A single shared instance whose setters write JCameraLog's volatile switches. writeLog prints a
 * line only while debug mode or system log output is on.
 */
package com.evsalor.control.customer;

import com.evsalor.control.core.jni.JCameraLog;

/** Log switches of the control SDK. */
public class ICatchCameraLog {
    private static final ICatchCameraLog instance = new ICatchCameraLog();

    public static ICatchCameraLog getInstance() {
        return instance;
    }

    /**
     * A volatile write, so the next log call on any thread sees it.
     */
    public void setDebugMode(boolean debug) { JCameraLog.debugMode = debug; }
    public void setSystemLogOutput(boolean output) { JCameraLog.systemLogOutput = output; }
    public void setFileLogOutput(boolean output) { JCameraLog.fileLogOutput = output; }
}
