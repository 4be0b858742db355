/*
 * Exposes four public static wrappers that pass Android USB objects to the native usb_transport
 * library: the device connection, and each configuration, interface and endpoint addressed by its
 * indices. Each wrapper returns the native call's boolean unchanged. The native library is
 * requested when the class is first initialized, so it is requested before any wrapper can run.
 */
package com.evsalor.reliant.core.jni;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.evsalor.reliant.core.jni.routines.NativeLibraryLoader;

public class JUsbTransportBulk{

    public static boolean setUsbDeviceConnection_Jni(UsbDeviceConnection connection) {
        return setUsbDeviceConnection(connection);
    }

    public static boolean setUsbConfigurationInfo_Jni(int index, UsbConfiguration config) {
        return setUSBConfigurationInfo(index, config);
    }

    public static boolean setUSBInterfaceInfo_Jni(int config_index, int iface_index, int alt_setting, UsbInterface iface) {
        return setUSBInterfaceInfo(config_index, iface_index, alt_setting, iface);
    }

    public static boolean setUsbEndpoint_Jni(int config_index, int iface_index, int alt_setting, int ep_index, UsbEndpoint endpoint) {
        return setUsbEndpoint(config_index, iface_index, alt_setting, ep_index, endpoint);
    }

    static {
        // Goes through NativeLibraryLoader, whose single flag is shared by every caller, so this
        // load is skipped if any class has already loaded a library through it.
        NativeLibraryLoader.loadLibrary("usb_transport");
    }

    private static native boolean setUsbDeviceConnection(UsbDeviceConnection connection);
    private static native boolean setUSBConfigurationInfo(int index, UsbConfiguration config);
    private static native boolean setUSBInterfaceInfo(int config_index, int iface_index, int alt_setting, UsbInterface iface);
    private static native boolean setUsbEndpoint(int config_index, int iface_index, int alt_setting, int ep_index, UsbEndpoint endpoint);
}
