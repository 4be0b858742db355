/*
 * Stand-in for DKVideoPlayer's AbstractPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the base type of the players a chip's Preview hands out for card files. This fork's
 * players also take the file's details (setPlayDataSourceParams) and hear of their surface; each
 * player overrides what it does.
 */
package com.dueeeke.videoplayer.player;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public abstract class AbstractPlayer {
    public void initPlayer() { }
    public void setDataSource(AssetFileDescriptor fd) { }
    public void setPlayDataSourceParams(boolean isLocal, Uri uri, String url, String fileId, int type, String name,
                                                 long createDate, long size, long durationTime, Map<String, String> headers) { }
    public void start() { }
    public void pause() { }
    public void stop() { }
    public void prepareAsync() { }
    public void reset() { }
    public boolean isPlaying() { return false; }
    public void seekTo(long time) { }
    public void release() { }
    public long getCurrentPosition() { return 0; }
    public long getDuration() { return 0; }
    public int getBufferedPercentage() { return 0; }
    public void setSurface(Surface surface) { }
    public void setDisplay(SurfaceHolder holder) { }
    public void onLayoutChange() { }
    public void surfaceCreated(SurfaceHolder holder) { }
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
    public long getTcpSpeed() { return 0; }
    public void setVolume(float v1, float v2) { }
    public void setLooping(boolean isLooping) { }
    public void setOptions() { }
    public void setSpeed(float speed) { }
    public float getSpeed() { return 1f; }
}
