/*
 * Stand-in for DKVideoPlayer's AndroidMediaPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the player over android.media.MediaPlayer.
 */
package com.dueeeke.videoplayer.player;

public class AndroidMediaPlayer extends AbstractPlayer {
}
