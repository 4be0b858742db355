/*
 * Stand-in for DKVideoPlayer's VideoViewManager (com.dueeeke.videoplayer, not served by Maven
 * Central): holds the config that every VideoView made afterwards reads.
 */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig config = VideoViewConfig.newBuilder().build();

    public static void setConfig(VideoViewConfig viewConfig) {
        config = viewConfig;
    }

    public static VideoViewConfig getConfig() {
        return config;
    }
}
