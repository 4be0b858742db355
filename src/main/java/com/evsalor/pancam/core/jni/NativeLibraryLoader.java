/*
 * Loads three native libraries in a fixed order and skips the work on later calls once the loaded
 * flag is set.
 */
package com.evsalor.pancam.core.jni;

public class NativeLibraryLoader {

    private static final String[] neonArmArchArray = new String[] {
            "armv7a",
            "armeabi-v7a"
    };


    private static final String intelArch = "x86";


    private static boolean bLoaded = false;
    private static boolean doSupportNeonArmArch(String armArch) {
        boolean bSupport = false;
        for (String archName : neonArmArchArray) {
            // Matches when a listed name contains the argument. For example, "v7a" matches both
            // entries, while "arm64" matches neither.
            if (archName.contains(armArch)) {
                bSupport = true;
                break;
            }
        }
        return bSupport;
    }

    public static void loadLibrary() {
        if (bLoaded) {
            return;
        }
        loadLibrary_1();
        // The flag is set only after all three loads return. If one of them throws, the next call
        // retries all three.
        bLoaded = true;
    }

    private static void loadLibrary_1() {
        System.loadLibrary("usb_transport");
        System.loadLibrary("reliant");
        System.loadLibrary("panorama_vr");
    }
}
