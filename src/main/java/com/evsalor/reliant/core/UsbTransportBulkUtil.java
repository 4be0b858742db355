package com.evsalor.reliant.core;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import com.evsalor.reliant.core.jni.JUsbTransportBulk;

/** Hands an Android USB device (its connection, configurations, interfaces and endpoints) to the native bulk transport. */
public class UsbTransportBulkUtil {
    public static void updateConnection(UsbDeviceConnection connection) {
        JUsbTransportBulk.setUsbDeviceConnection_Jni(connection);
    }

    /** API 21 and later: every configuration with its interfaces. */
    public static void updateInformation(UsbDevice device) {
        for (int c = 0; c < device.getConfigurationCount(); c++) {
            UsbConfiguration config = device.getConfiguration(c);
            JUsbTransportBulk.setUsbConfigurationInfo_Jni(c, config);
            for (int i = 0; i < config.getInterfaceCount(); i++) {
                updateInterface(c, i, config.getInterface(i));
            }
        }
    }

    /** Before API 21 a device lists its interfaces only, all under configuration 0. */
    public static void updateInformationJellyBean(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            updateInterface(0, i, device.getInterface(i));
        }
    }

    private static void updateInterface(int config, int index, UsbInterface iface) {
        JUsbTransportBulk.setUSBInterfaceInfo_Jni(config, index, iface.getAlternateSetting(), iface);
        for (int e = 0; e < iface.getEndpointCount(); e++) {
            JUsbTransportBulk.setUsbEndpoint_Jni(config, index, iface.getAlternateSetting(), e, iface.getEndpoint(e));
        }
    }
}
