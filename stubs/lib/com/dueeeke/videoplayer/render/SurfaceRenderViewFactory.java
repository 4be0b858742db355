/*
 * Stand-in for DKVideoPlayer's SurfaceRenderViewFactory (com.dueeeke.videoplayer, not served by
 * Maven Central): says that a VideoView draws through a SurfaceView.
 */
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceRenderViewFactory extends RenderViewFactory {
    public static SurfaceRenderViewFactory create() {
        return new SurfaceRenderViewFactory();
    }

    @Override
    public View createRenderView(Context context) {
        return new SurfaceView(context);
    }
}
