/*
 * Stand-in for DKVideoPlayer's AbstractPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the base type of the players a chip's Preview hands out for card files. This fork's
 * players also take the file's details (setPlayDataSourceParams) and hear of their surface.
 */
package com.dueeeke.videoplayer.player;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public abstract class AbstractPlayer {
    public abstract void initPlayer();
    public abstract void setDataSource(AssetFileDescriptor fd);
    public abstract void setPlayDataSourceParams(boolean isLocal, Uri uri, String url, String fileId, int type, String name,
                                                 long createDate, long size, long durationTime, Map<String, String> headers);
    public abstract void start();
    public abstract void pause();
    public abstract void stop();
    public abstract void prepareAsync();
    public abstract void reset();
    public abstract boolean isPlaying();
    public abstract void seekTo(long time);
    public abstract void release();
    public abstract long getCurrentPosition();
    public abstract long getDuration();
    public abstract int getBufferedPercentage();
    public abstract void setSurface(Surface surface);
    public abstract void setDisplay(SurfaceHolder holder);
    public abstract void onLayoutChange();
    public abstract void surfaceCreated(SurfaceHolder holder);
    public abstract void surfaceChanged(SurfaceHolder holder, int format, int width, int height);
    public abstract long getTcpSpeed();
    public abstract void setVolume(float v1, float v2);
    public abstract void setLooping(boolean isLooping);
    public abstract void setOptions();
    public abstract void setSpeed(float speed);
    public abstract float getSpeed();
}
