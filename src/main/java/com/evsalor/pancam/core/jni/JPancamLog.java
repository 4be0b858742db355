/*
 * Keeps the log switches in static fields that every thread sees and uses them to decide whether
 * write passes a line to Log.i.
 */
package com.evsalor.pancam.core.jni;

import android.util.Log;

/** Log switches of the panorama SDK; write() honours them. */
public class JPancamLog {
    private static volatile boolean debugMode, systemLogOutput, fileLogOutput;
    private static final java.util.Map<Integer, Integer> levels = new java.util.concurrent.ConcurrentHashMap<>();

    public static void setDebugMode(boolean debug) { debugMode = debug; }
    public static void setSystemLogOutput(boolean output) { systemLogOutput = output; }
    public static void setFileLogOutput(boolean output) { fileLogOutput = output; }
    /**
     * Enabling keeps a stored level above zero and otherwise sets 1, so level 3 stays 3 and level
     * 0 becomes 1; disabling stores 0.
     */
    public static void setLog(int logType, boolean enable) { levels.put(logType, enable ? Math.max(levels.getOrDefault(logType, 1), 1) : 0); }
    public static void setLogLevel(int logType, int level) { levels.put(logType, level); }

    public static void write(int logType, String tag, String msg) {
        // Writes only while system output is on, and then if debug mode is on or the type's level
        // is above 0; a type with no stored level counts as 1.
        if (systemLogOutput && (debugMode || levels.getOrDefault(logType, 1) > 0)) Log.i(tag, msg);
    }
}
