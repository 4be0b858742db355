/*
 * Bundles four USB integers with a VrGLStreamSettings and converts the bundle to JSON text and
 * back. The stream settings are nested as a string. toString therefore stores their JSON text
 * escaped inside the outer object, and fromString parses that inner text a second time through
 * VrGLStreamSettings.fromString.
 */
package com.evsalor.pancam.core.feature.type;

import org.json.JSONException;
import org.json.JSONObject;

public class VrGLUsbSettings {
    private int bulk;
    private int vendorID;
    private int productID;
    private int fileDescriptor;
    private VrGLStreamSettings streamSettings;

    /**
     * Starts from the default stream settings. Only the file descriptor and the stream settings
     * can be changed after construction.
     */
    public VrGLUsbSettings(int bulk, int vendorID, int productID, int fileDescriptor) {
        this.bulk = bulk;
        this.vendorID = vendorID;
        this.productID = productID;
        this.fileDescriptor = fileDescriptor;
        this.streamSettings = new VrGLStreamSettings();
    }

    public int getBulk() {
        return bulk;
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

    public void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public VrGLStreamSettings getStreamSettings() {
        return streamSettings;
    }

    public void setStreamSettings(VrGLStreamSettings streamSettings) {
        this.streamSettings = streamSettings;
    }

    /**
     * The stream settings go under the key "streamingSettings", not the field name, and fromString
     * reads that same key. The stream settings must be non-null here, since toString is called on
     * them.
     */
    public String toString() {
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("bulk", bulk);
            object.put("vendorID", vendorID);
            object.put("productID", productID);
            object.put("fileDescriptor", fileDescriptor);
            object.put("streamingSettings", streamSettings.toString());
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Every key must be present and the four ints numeric, otherwise getInt or getString throws
     * JSONException and null is returned. If only the nested text fails to parse,
     * VrGLStreamSettings.fromString returns null, and that null replaces the default stream
     * settings set by the constructor.
     */
    public static VrGLUsbSettings fromString(String string) {

        VrGLUsbSettings usbSettings = null;
        try {

            JSONObject object = new JSONObject(string);
            int bulk = object.getInt("bulk");
            int vendorID = object.getInt("vendorID");
            int productID = object.getInt("productID");
            int fileDescriptor = object.getInt("fileDescriptor");
            VrGLStreamSettings streamSettings = VrGLStreamSettings.fromString(object.getString("streamingSettings"));
            usbSettings = new VrGLUsbSettings(bulk, vendorID, productID, fileDescriptor);
            usbSettings.setStreamSettings(streamSettings);
        } catch (JSONException e) {
            usbSettings = null;
            e.printStackTrace();
        }
        return usbSettings;
    }
}
