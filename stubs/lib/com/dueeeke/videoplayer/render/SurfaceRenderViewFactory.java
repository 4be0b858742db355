/*
 * Stand-in for DKVideoPlayer's SurfaceRenderViewFactory (com.dueeeke.videoplayer, not served by
 * Maven Central): says that a VideoView draws through a SurfaceView.
 */
package com.dueeeke.videoplayer.render;

public class SurfaceRenderViewFactory {
    public static SurfaceRenderViewFactory create() {
        return new SurfaceRenderViewFactory();
    }
}
