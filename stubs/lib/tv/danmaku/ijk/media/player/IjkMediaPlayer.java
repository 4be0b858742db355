/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, a native RTSP player that
 * no registry here serves). It decodes nothing: it keeps the player's state machine (data source,
 * display, prepared, playing, released), reports prepared on the main thread as the native player
 * does once the stream opens, and refuses calls in the wrong state.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private SurfaceHolder display;
    private boolean prepared, playing, released;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    public void setDataSource(String path) {
        check(dataSource == null, "setDataSource");
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        check(dataSource != null, "prepareAsync");
        mainHandler.post(() -> {
            if (released) return;
            if (!dataSource.startsWith("rtsp://")) {
                if (onErrorListener != null) onErrorListener.onError(this, 1, -1004);
                return;
            }
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        });
    }

    public void start() {
        check(prepared, "start");
        playing = true;
    }

    public void pause() {
        check(prepared, "pause");
        playing = false;
    }

    public void stop() {
        check(!released, "stop");
        playing = false;
        prepared = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        display = null;
    }

    private void check(boolean ok, String call) {
        if (released || !ok) throw new IllegalStateException(call + " called in the wrong state");
    }
}
