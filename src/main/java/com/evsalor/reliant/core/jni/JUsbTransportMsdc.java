/*
 * Forwards SCSI commands and mode queries and switches to the native library, returning the native
 * int codes unchanged.
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

public class JUsbTransportMsdc {
    public static int executeScsiCommand_Jni(ICatchScsiCommandInfo commandInfo, byte[] bytes) {
        // The command is passed in its toString form, and a null commandInfo throws
        // NullPointerException here.
        return executeScsiCommand(commandInfo.toString(), bytes);
    }

    public static int getCurrentMode_Jni() {
        return getCurrentMode();
    }

    public static int switchToPreview_Jni() {
        return switchToPreview();
    }

    public static int switchToPlayback_Jni() {
        return switchToPlayback();
    }

    static {
        // Loads the library directly with System.loadLibrary, instead of through
        // NativeLibraryLoader and its once-only flag.
        System.loadLibrary("usb_transport");
    }

    private static native int executeScsiCommand(String scsiCommandInfo, byte[] bytes);
    private static native int getCurrentMode();
    private static native int switchToPreview();
    private static native int switchToPlayback();
}
