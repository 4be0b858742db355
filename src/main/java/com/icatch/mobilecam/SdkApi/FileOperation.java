package com.icatch.mobilecam.SdkApi;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.ArrayList;
import java.util.List;

/** The camera's files. */
public class FileOperation {
    private final ICatchCameraPlayback playback;

    public FileOperation(ICatchCameraPlayback playback) {
        this.playback = playback;
    }

    /** Files of one type (1 image, 2 video, 0 both); empty when the camera cannot list them. */
    public List<ICatchFile> getFileList(int type) {
        try {
            return playback.listFiles(type);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
