package com.obtafen.chipCorefactory.player;

import android.graphics.Bitmap;
import android.view.View;

/** A chip's live preview player; getView() is the view the preview screen shows. */
public interface AbsLivePlayer {
    View getView();

    void setVideoUrl(String url);

    void play();

    void pause();

    void stop();

    void resume();

    Bitmap getBitmap();

    void onRelease();

    void addPlayerEvent(AbsLivePreviewSurface.PlayerEvent playerEvent);
}
