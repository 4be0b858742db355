/*
 * Stand-in for DKVideoPlayer's GestureView (com.dueeeke.videocontroller, not served by Maven Central):
 * the view that takes seek and volume gestures.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class GestureView extends FrameLayout {
    public GestureView(Context context) {
        super(context);
    }
}
