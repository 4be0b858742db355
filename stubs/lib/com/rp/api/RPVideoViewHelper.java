/*
 * Stand-in for RPVideoViewHelper of the Allwinner camera SDK (com.rp.api, not on Maven Central):
 * the helper that receives the live stream that RPToolUtil.sendStartVideo asks for. Here it tells
 * its listener, on the main thread, of the first frame after a start (videoViewShow), of each
 * later frame (videoViewShowing) and of the camera ending the stream (videoViewEnd); it decodes
 * no picture.
 */
package com.rp.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVideoViewHelper {
    public interface UNVideoViewListener {
        void videoViewShow();

        void videoViewShotCutEnd();

        void videoViewShowing();

        void videoViewEnd();
    }

    private final UNVideoViewListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean shown;

    public RPVideoViewHelper(Context context, UNVideoViewListener listener) {
        this.listener = listener;
    }

    void started() {
        shown = false;
    }

    void frame(byte[] data) {
        boolean first = !shown;
        shown = true;
        main.post(first ? listener::videoViewShow : listener::videoViewShowing);
    }

    void end() {
        main.post(listener::videoViewEnd);
    }
}
