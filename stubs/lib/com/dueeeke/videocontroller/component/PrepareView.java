/*
 * Stand-in for DKVideoPlayer's PrepareView (com.dueeeke.videocontroller, not served by Maven
 * Central): the cover with its thumbnail shown over a video until it plays.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PrepareView extends FrameLayout {
    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
