/*
 * Sets up UVC over bulk USB. The constructor checks its arguments and the API level, then records
 * the connection and device details in UsbTransportBulkUtil. prepareTransport and destroyTransport
 * then start and release the native transport through JUsbTransportCore.
 */
package com.evsalor.reliant.customer.transport;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.evsalor.reliant.core.UsbTransportBulkUtil;
import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class ICatchUVCBulkTransport implements ICatchITransport{

    public ICatchUVCBulkTransport(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection) throws IchInvalidArgumentException, IchTransportException
    {
        if(usbDevice == null || usbDeviceConnection == null)
        {
            throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
        }

        // Anything below API 21 is rejected with a transport error. This check comes after the
        // null check, so null arguments report an invalid argument first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new IchTransportException("Not supported api level, transport need api level >= lollipop(21)");
        }

        UsbTransportBulkUtil.updateConnection(usbDeviceConnection);
        UsbTransportBulkUtil.updateInformation(usbDevice);
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        // The native init takes no device arguments, so the only device data this class supplies
        // is what the constructor passed to UsbTransportBulkUtil.
        return JUsbTransportCore.initUvc_Jni();
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return JUsbTransportCore.release_Jni();
    }
}
