/*
 * Stand-in for DKVideoPlayer's VideoViewConfig (com.dueeeke.videoplayer, not served by Maven
 * Central): the player factory and render kind that new VideoViews use, made by its builder.
 */
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.render.SurfaceRenderViewFactory;

public class VideoViewConfig {
    public final boolean logEnabled;
    public final PlayerFactory<?> playerFactory;
    public final SurfaceRenderViewFactory renderViewFactory;

    private VideoViewConfig(Builder b) {
        logEnabled = b.logEnabled;
        playerFactory = b.playerFactory;
        renderViewFactory = b.renderViewFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean logEnabled;
        private PlayerFactory<?> playerFactory;
        private SurfaceRenderViewFactory renderViewFactory;

        public Builder setLogEnabled(boolean enabled) { logEnabled = enabled; return this; }
        public Builder setPlayerFactory(PlayerFactory<?> factory) { playerFactory = factory; return this; }
        public Builder setRenderViewFactory(SurfaceRenderViewFactory factory) { renderViewFactory = factory; return this; }
        public VideoViewConfig build() { return new VideoViewConfig(this); }
    }
}
