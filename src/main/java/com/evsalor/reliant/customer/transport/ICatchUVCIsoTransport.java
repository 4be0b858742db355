/*
 * Describes a UVC isochronous transport by vendor ID, product ID and file descriptor, and starts
 * and releases it through JUsbTransportCore. It also converts to and from a JSON string keyed
 * vendorID, productID and fileDescriptor.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchUVCIsoTransport implements ICatchITransport{

    private int vendorID;
    private int productID;
    private int fileDescriptor;

    /* key of the field */
    private static final String JSON_FIELD_VENDORID = "vendorID";
    private static final String JSON_FIELD_PRODUCTID = "productID";
    private static final String JSON_FIELD_FILE_DESCRIPTOR = "fileDescriptor";

    public ICatchUVCIsoTransport(int vendorID, int productID, int fileDescriptor) throws IchInvalidArgumentException, IchTransportException
    {
        // Only negative IDs are rejected; zero passes, and the file descriptor is not checked at
        // all.
        if(vendorID < 0 || productID < 0)
        {
            throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
        }
        this.vendorID = vendorID;
        this.productID = productID;
        this.fileDescriptor = fileDescriptor;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public int getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * Lets the descriptor be replaced after construction; prepareTransport and toString use
     * whatever value is current when they run.
     */
    public void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        // The serial number argument is always passed as an empty string.
        return JUsbTransportCore.initUvc_Jni(vendorID, productID, "", fileDescriptor);
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return JUsbTransportCore.release_Jni();
    }

    @Override
    public String toString() {
        JSONObject jsonObject;
        String ret = null;
        try {
            jsonObject = new JSONObject();
            // For vendor 1, product 2 and descriptor 5, the result is an object mapping the three
            // keys to 1, 2 and 5. A JSONException is only printed and leaves the result null.
            jsonObject.put(JSON_FIELD_VENDORID, this.vendorID);
            jsonObject.put(JSON_FIELD_PRODUCTID, this.productID);
            jsonObject.put(JSON_FIELD_FILE_DESCRIPTOR, this.fileDescriptor);
            ret = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static ICatchUVCIsoTransport fromString(String transportInfo) throws IchInvalidArgumentException, IchTransportException{
        int vendorID = 0;
        int productID = 0;
        int fileDescriptor = 0;

        ICatchUVCIsoTransport param = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(transportInfo);

            // getInt throws JSONException for a missing or non-numeric key, which is caught so the
            // method returns null. A negative vendor or product ID instead reaches the
            // constructor, whose IchInvalidArgumentException propagates to the caller.
            vendorID = jsonObject.getInt(JSON_FIELD_VENDORID);
            productID = jsonObject.getInt(JSON_FIELD_PRODUCTID);
            fileDescriptor = jsonObject.getInt(JSON_FIELD_FILE_DESCRIPTOR);
            param = new ICatchUVCIsoTransport(vendorID, productID, fileDescriptor);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
