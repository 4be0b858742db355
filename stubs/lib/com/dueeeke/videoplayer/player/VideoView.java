/*
 * Stand-in for DKVideoPlayer's VideoView (com.dueeeke.videoplayer, not served by Maven Central):
 * the view that plays a card file with player P.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;

    /** The file set by setPlaySourceInfo (the fork's call): its path, or its uri for a phone file. */
    public String sourcePath;
    public Uri sourceUri;
    private int playState = STATE_IDLE;
    private boolean fullScreen;
    private OnStateChangeListener stateListener;

    public void setPlaySourceInfo(boolean isLocal, String path, String fileId, Uri uri, int type, String name,
                                  long createDate, long size, int time, Map<String, String> headers) {
        sourcePath = path;
        sourceUri = isLocal ? uri : null;
    }

    public void setVideoController(View controller) {
        if (controller != null && controller.getParent() == null) addView(controller);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Goes straight to the playing state and tells the listener, with no player behind it. The
     * library's VideoView first passes through preparing and prepared.
     */
    public void start() {
        setPlayState(STATE_PLAYING);
    }

    public void release() {
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    public int getCurrentPlayState() {
        return playState;
    }

    private void setPlayState(int state) {
        playState = state;
        if (stateListener != null) stateListener.onPlayStateChanged(state);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void stopFullScreen() {
        fullScreen = false;
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
