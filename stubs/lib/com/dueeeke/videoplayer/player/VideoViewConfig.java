/*
 * Stand-in for DKVideoPlayer's VideoViewConfig (com.dueeeke.videoplayer, not served by Maven
 * Central): the global settings VideoViews are built with, made by its Builder.
 */
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.render.RenderViewFactory;

public class VideoViewConfig {
    public final boolean mIsEnableLog;
    public final PlayerFactory mPlayerFactory;
    public final RenderViewFactory mRenderViewFactory;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        // A builder given no player factory leaves this null, unlike the library, which falls back
        // to its Android MediaPlayer factory.
        mPlayerFactory = builder.mPlayerFactory;
        mRenderViewFactory = builder.mRenderViewFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mIsEnableLog;
        private PlayerFactory mPlayerFactory;
        private RenderViewFactory mRenderViewFactory;

        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public Builder setRenderViewFactory(RenderViewFactory renderViewFactory) {
            mRenderViewFactory = renderViewFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
