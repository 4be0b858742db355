/*
 * Starts the native USB transport in one of three modes and releases it: UVC over bulk, UVC
 * isochronous for a given vendor, product, serial and file descriptor, or SCSI mass storage by
 * device name. Every public method maps the native int result onto Java. A result of 0 returns
 * true, and any other value throws IchTransportException carrying the code, so false is never
 * returned.
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.reliant.core.jni.routines.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class JUsbTransportCore {
    public static boolean initUvc_Jni() throws IchTransportException {

        int retVal = initUvcBulk();
        if (retVal != USB_TRANSPORT_SUCCESS) {
            throw new IchTransportException("Transport error, code: " + retVal);
        }
        return true;
    }

    /**
     * Takes the device identity and an open file descriptor directly, unlike the no-argument bulk
     * overload above.
     */
    public static boolean initUvc_Jni(int vendorID, int productID, String serial, int fd) throws IchTransportException{

        int retVal = initUvcIso(vendorID, productID, serial, fd);
        if (retVal != USB_TRANSPORT_SUCCESS) {
            throw new IchTransportException("Transport error, code: " + retVal);
        }
        return true;
    }

    public static boolean initMsdcScsi_Jni(String deviceName) throws IchTransportException{
        int retVal = initMsdcScsi(deviceName);
        if (retVal != USB_TRANSPORT_SUCCESS) {
            throw new IchTransportException("Transport error, code: " + retVal);
        }
        return true;
    }

    public static boolean release_Jni() throws IchTransportException {
        int retVal = release();
        if (retVal != USB_TRANSPORT_SUCCESS) {
            throw new IchTransportException("Transport error, code: " + retVal);
        }
        return true;
    }

    static {
        NativeLibraryLoader.loadLibrary("usb_transport");
    }

    /**
     * The only native result that does not make a wrapper throw.
     */
    private static final int USB_TRANSPORT_SUCCESS = 0;
    private static native int initUvcBulk();
    private static native int initUvcIso(int vendorID, int productID, String serial, int fd);
    private static native int initMsdcScsi(String deviceName);
    private static native int release();
}
