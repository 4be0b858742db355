/*
 * Stand-in for DKVideoPlayer's PlayerFactory (com.dueeeke.videoplayer, not served by Maven
 * Central): makes the player a VideoView plays with. The app's fork has it without a type
 * parameter (MediaFilePreviewActivity casts to the plain PlayerFactory).
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory {
    public abstract AbstractPlayer createPlayer(Context context);
}
