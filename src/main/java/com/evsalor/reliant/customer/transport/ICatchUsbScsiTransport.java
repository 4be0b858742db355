/*
 * Drives a USB mass-storage device with SCSI commands. The constructor records the device name and
 * hands the connection and device details to UsbTransportBulkUtil, and prepareTransport opens the
 * native SCSI transport by that name. The mode and command methods go through JUsbTransportMsdc,
 * while destroyTransport releases through JUsbTransportCore.
 */
package com.evsalor.reliant.customer.transport;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.evsalor.reliant.core.UsbTransportBulkUtil;
import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.core.jni.JUsbTransportMsdc;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

public class ICatchUsbScsiTransport implements ICatchITransport{

    public ICatchUsbScsiTransport(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection) throws IchInvalidArgumentException, IchTransportException
    {
        // Only the device is required; a null connection is accepted and simply not passed to
        // UsbTransportBulkUtil.
        if(usbDevice == null)
        {
            throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            throw new IchTransportException("Not supported api level, transport need api level >= jelly_bean(16)");
        }

        // The name is stored for prepareTransport, which passes it to the native SCSI init.
        deviceName = usbDevice.getDeviceName();
        if (usbDeviceConnection != null) {
            UsbTransportBulkUtil.updateConnection(usbDeviceConnection);
        }
        UsbTransportBulkUtil.updateInformationJellyBean(usbDevice);
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        return JUsbTransportCore.initMsdcScsi_Jni(deviceName);
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return JUsbTransportCore.release_Jni();
    }

    public int getCurrentMode() throws IchTransportException {
        return JUsbTransportMsdc.getCurrentMode_Jni();
    }

    public int switchToPreview() throws IchTransportException {
        return JUsbTransportMsdc.switchToPreview_Jni();
    }

    public int switchToPlayback() throws IchTransportException {
        return JUsbTransportMsdc.switchToPlayback_Jni();
    }

    public int executeScsiCommand(ICatchScsiCommandInfo commandInfo, byte[] buffer) throws IchInvalidArgumentException, IchTransportException, IchTryAgainException
    {
        if(commandInfo == null)
        {
            throw new IchInvalidArgumentException("Invalid argument, the command info should not be null.");
        }
        int dataLen = commandInfo.getDataLength();
        // && binds tighter than ||, so this check fails only when dataLen is positive and the
        // buffer is null or shorter. For example, dataLen 512 with a 256-byte buffer throws, while
        // dataLen 0 accepts a null buffer and never reads buffer.length.
        if (dataLen > 0 && buffer == null
                || dataLen > 0 && dataLen > buffer.length)
        {
            throw new IchInvalidArgumentException("Not enough buffer to hold transfer data.");
        }
        int ret = JUsbTransportMsdc.executeScsiCommand_Jni(commandInfo, buffer);
        // Only -200 becomes IchTryAgainException; any other value, including other negative codes,
        // is returned as is.
        if(ret == USB_TRANSPORT_ERROR_TRY_AGAIN)
        {
            throw new IchTryAgainException("Wait resource timeout, please try again.");
        }
        return ret;
    }

    public final static int USB_TRANSPORT_ERROR_TRY_AGAIN = -200;
    private String deviceName;
}
