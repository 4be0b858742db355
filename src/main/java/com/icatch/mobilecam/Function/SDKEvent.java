/*
 * Relays camera and panorama SDK events to an Android Handler as messages. The two listener fields
 * each hold a single instance that is passed on both add and remove, so a removal matches the
 * earlier registration. Each add or remove looks up its control from the ICatchCore singleton at
 * call time, does nothing when that control is null, and prints and swallows any exception.
 */
package com.icatch.mobilecam.Function;

import android.os.Handler;

import com.evsalor.control.customer.ICatchCamEvent;
import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchICameraListener;
import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.obtafen.icatch.core.ICatchCore;

/**
 * Turns the connected camera's events into messages for handler. Camera events (4 card full, 16
 * card removed, 17 card inserted, 25 card error) arrive with what = event id and arg1 = value.
 * Playback events become: 67 cache state -> 1537 (arg1 1 caching, 2 done), 69 cache progress ->
 * 1538 (arg1 percent, arg2 buffered), 71 frame time -> 23 (obj pts, a Double), 72 and 78 stream
 * closed or ended -> 24.
 */
public class SDKEvent {
    private final Handler handler;
    private final ICatchICameraListener cameraListener = this::onCameraEvent;
    private final ICatchIPancamListener panoramaListener = this::onPanoramaEvent;

    public SDKEvent(Handler handler) {
        this.handler = handler;
    }

    private void onCameraEvent(ICatchCamEvent event) {
        // Camera events pass straight through, so the handler must switch on the SDK's own event
        // ids.
        handler.obtainMessage(event.getEventID(), event.getIntValue1(), 0).sendToTarget();
    }

    private void onPanoramaEvent(ICatchGLEvent event) {
        // Any other event id is dropped silently.
        switch (event.getEventID()) {
            case 67: handler.obtainMessage(1537, event.getIntValue1(), 0).sendToTarget(); break;
            case 69: handler.obtainMessage(1538, event.getIntValue1(), event.getIntValue2()).sendToTarget(); break;
            // The pts travels in obj as a boxed Double, since Message args hold only ints.
            case 71: handler.obtainMessage(23, event.getDoubleValue1()).sendToTarget(); break;
            // Both closing ids send the same bare message 24 with no arguments.
            case 72: case 78: handler.obtainMessage(24).sendToTarget(); break;
        }
    }

    /**
     * A failure here, including a null control, leaves only a printed stack trace; the caller gets
     * no result.
     */
    public void addEventListener(int eventID) {
        ICatchCameraControl control = ICatchCore.INSTANCE.getCameraControl();
        try {
            if (control != null) control.addEventListener(eventID, cameraListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delEventListener(int eventID) {
        ICatchCameraControl control = ICatchCore.INSTANCE.getCameraControl();
        try {
            if (control != null) control.removeEventListener(eventID, cameraListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPanoramaEventListener(int eventID) {
        ICatchIPancamControl control = ICatchCore.INSTANCE.getPvControl();
        try {
            if (control != null) control.addEventListener(eventID, panoramaListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePanoramaEventListener(int eventID) {
        ICatchIPancamControl control = ICatchCore.INSTANCE.getPvControl();
        try {
            if (control != null) control.removeEventListener(eventID, panoramaListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
