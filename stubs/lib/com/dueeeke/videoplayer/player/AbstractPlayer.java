/*
 * Stand-in for DKVideoPlayer's AbstractPlayer (com.dueeeke.videoplayer, not served by Maven
 * Central): the base type of the players a chip's Preview hands out for card files.
 */
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
}
