/*
 * Stand-in for DKVideoPlayer's TextureRenderViewFactory (com.dueeeke.videoplayer, not served by
 * Maven Central): frames are drawn into a TextureView.
 */
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class TextureRenderViewFactory extends RenderViewFactory {
    public static TextureRenderViewFactory create() {
        return new TextureRenderViewFactory();
    }

    @Override
    public View createRenderView(Context context) {
        return new TextureView(context);
    }
}
