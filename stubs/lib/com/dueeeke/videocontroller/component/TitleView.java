/*
 * Stand-in for DKVideoPlayer's TitleView (com.dueeeke.videocontroller, not served by Maven Central):
 * the title bar over the video.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class TitleView extends FrameLayout {
    public TitleView(Context context) {
        super(context);
    }
}
