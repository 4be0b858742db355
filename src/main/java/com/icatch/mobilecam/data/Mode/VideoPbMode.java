package com.icatch.mobilecam.data.Mode;

/** Where playback of a camera video stands. */
public enum VideoPbMode {
    MODE_VIDEO_IDLE, MODE_VIDEO_PLAY, MODE_VIDEO_PAUSE
}
