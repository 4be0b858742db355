/*
 * Stand-in for DKVideoPlayer's ExoMediaPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the ExoPlayer-backed card-file player that a chip's Preview hands out. It keeps the
 * player's state (source, playing, position, speed) and decodes nothing.
 */
package com.dueeeke.videoplayer.exo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.util.Map;

public class ExoMediaPlayer extends AbstractPlayer {
    protected final Context mAppContext;
    private String url;
    private boolean playing;
    private long position, duration;
    private float speed = 1f;

    public ExoMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override public void initPlayer() {}
    @Override public void setDataSource(AssetFileDescriptor fd) { url = String.valueOf(fd); }
    @Override public void setPlayDataSourceParams(boolean isLocal, Uri uri, String url, String fileId, int type, String name,
                                                 long createDate, long size, long durationTime, Map<String, String> headers) {
        this.url = url;
        duration = durationTime;
    }
    @Override public void start() { playing = url != null; }
    @Override public void pause() { playing = false; }
    @Override public void stop() { playing = false; position = 0; }
    @Override public void prepareAsync() {}
    @Override public void reset() { stop(); url = null; }
    @Override public boolean isPlaying() { return playing; }
    @Override public void seekTo(long time) { position = Math.max(0, Math.min(time, duration)); }
    @Override public void release() { reset(); }
    /**
     * The position moves only through seekTo and stop, never with time. The library's player reads
     * ExoPlayer's playback position instead.
     */
    @Override public long getCurrentPosition() { return position; }
    @Override public long getDuration() { return duration; }
    /**
     * Any set source counts as fully buffered here, unlike the library's player, which reports
     * ExoPlayer's buffered percentage.
     */
    @Override public int getBufferedPercentage() { return url == null ? 0 : 100; }
    @Override public void setSurface(Surface surface) {}
    @Override public void setDisplay(SurfaceHolder holder) {}
    @Override public void onLayoutChange() {}
    @Override public void surfaceCreated(SurfaceHolder holder) {}
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    @Override public long getTcpSpeed() { return 0; }
    @Override public void setVolume(float v1, float v2) {}
    @Override public void setLooping(boolean isLooping) {}
    @Override public void setOptions() {}
    @Override public void setSpeed(float speed) { this.speed = speed; }
    @Override public float getSpeed() { return speed; }
}
