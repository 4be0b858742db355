/*
 * Stand-in for DKVideoPlayer's CompleteView (com.dueeeke.videocontroller, not served by Maven Central):
 * the view shown when playback completes.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class CompleteView extends FrameLayout {
    public CompleteView(Context context) {
        super(context);
    }
}
