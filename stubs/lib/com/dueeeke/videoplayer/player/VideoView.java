/*
 * Stand-in for DKVideoPlayer's VideoView (com.dueeeke.videoplayer, not served by Maven Central):
 * the view that plays a card file with player P.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
