package com.icatch.mobilecam.SdkApi;

import com.evsalor.control.customer.ICatchCameraInfo;

/** What does not change while connected: the camera's firmware version and product name ("" when unread). */
public class CameraFixedInfo {
    private final ICatchCameraInfo infoClient;

    public CameraFixedInfo(ICatchCameraInfo infoClient) {
        this.infoClient = infoClient;
    }

    public String getCameraVersion() {
        try {
            return infoClient.getCameraFWVersion();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getCameraName() {
        try {
            return infoClient.getCameraProductName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
