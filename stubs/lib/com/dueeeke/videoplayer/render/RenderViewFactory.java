/*
 * Stand-in for DKVideoPlayer's RenderViewFactory (com.dueeeke.videoplayer, not served by Maven
 * Central): makes the view a VideoView draws its frames into.
 */
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.View;

public abstract class RenderViewFactory {
    public abstract View createRenderView(Context context);
}
