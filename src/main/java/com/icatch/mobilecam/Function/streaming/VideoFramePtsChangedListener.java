package com.icatch.mobilecam.Function.streaming;

/** Told the time (pts, seconds) of each frame that is shown. */
public interface VideoFramePtsChangedListener {
    void onFramePtsChanged(double pts);
}
