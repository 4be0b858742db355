/*
 * Stand-in for DKVideoPlayer's ExoMediaPlayerFactory (com.dueeeke.videoplayer, not served by Maven
 * Central): makes ExoMediaPlayer for the video views.
 */
package com.dueeeke.videoplayer.exo;

import android.content.Context;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory {
    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public ExoMediaPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
