/*
 * Stand-in for DKVideoPlayer's PlayerFactory (com.dueeeke.videoplayer, not served by Maven
 * Central): makes the player a VideoView plays with.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
