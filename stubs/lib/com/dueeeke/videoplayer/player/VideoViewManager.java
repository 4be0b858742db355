/*
 * Stand-in for DKVideoPlayer's VideoViewManager (com.dueeeke.videoplayer, not served by Maven
 * Central): holds the config that every VideoView made afterwards reads, and the playing
 * VideoViews by key.
 */
package com.dueeeke.videoplayer.player;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager sInstance = new VideoViewManager();
    private static VideoViewConfig config = VideoViewConfig.newBuilder().build();
    private final Map<String, VideoView<?>> videoViews = new LinkedHashMap<>();

    public static VideoViewManager instance() {
        return sInstance;
    }

    public void add(VideoView<?> videoView, String key) {
        videoViews.put(key, videoView);
    }

    /** Releases and forgets the view kept under key. */
    public void remove(String key) {
        VideoView<?> videoView = videoViews.remove(key);
        if (videoView != null) videoView.release();
    }

    public void removeAll() {
        for (String key : videoViews.keySet().toArray(new String[0])) remove(key);
    }

    public static void setConfig(VideoViewConfig viewConfig) {
        config = viewConfig;
    }

    public static VideoViewConfig getConfig() {
        return config;
    }
}
