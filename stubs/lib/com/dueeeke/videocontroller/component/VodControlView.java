/*
 * Stand-in for DKVideoPlayer's VodControlView (com.dueeeke.videocontroller, not served by Maven Central):
 * the play/pause and seek bar of a video.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class VodControlView extends FrameLayout {
    public VodControlView(Context context) {
        super(context);
    }
}
