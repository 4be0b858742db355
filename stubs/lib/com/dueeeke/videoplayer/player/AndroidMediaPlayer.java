/*
 * Stand-in for DKVideoPlayer's AndroidMediaPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the player over android.media.MediaPlayer, here only the type a VideoView names.
 */
package com.dueeeke.videoplayer.player;

public abstract class AndroidMediaPlayer extends AbstractPlayer {
}
