package com.evsalor.reliant.core.jni;

/** Log switches of the transport layer; the transport reads them when it writes a log line. */
public class JUsbTransportLogger {
    public static volatile boolean systemLogOutput, fileLogOutput, debugMode;
    public static volatile String fileLogPath;

    public static void setSystemLogOutput(boolean output) { systemLogOutput = output; }
    public static void setFileLogPath(String path) { fileLogPath = path; }
    public static void setFileLogOutput(boolean output) { fileLogOutput = output; }
    public static void setDebugMode(boolean debug) { debugMode = debug; }
}
