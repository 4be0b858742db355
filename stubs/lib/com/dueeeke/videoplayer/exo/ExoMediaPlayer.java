/*
 * Stand-in for DKVideoPlayer's ExoMediaPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the ExoPlayer-backed card-file player that a chip's Preview hands out.
 */
package com.dueeeke.videoplayer.exo;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class ExoMediaPlayer extends AbstractPlayer {
    protected final Context mAppContext;

    public ExoMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }
}
