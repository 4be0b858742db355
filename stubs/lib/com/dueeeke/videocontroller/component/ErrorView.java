/*
 * Stand-in for DKVideoPlayer's ErrorView (com.dueeeke.videocontroller, not served by Maven Central):
 * the view shown when playback fails.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class ErrorView extends FrameLayout {
    public ErrorView(Context context) {
        super(context);
    }
}
