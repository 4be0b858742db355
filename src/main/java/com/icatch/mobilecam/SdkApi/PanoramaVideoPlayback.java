package com.icatch.mobilecam.SdkApi;

import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * Plays a video file of the camera. Lengths are in hundredths of a second; a failed call answers
 * false or 0.
 */
public class PanoramaVideoPlayback {
    private final ICatchIPancamVideoPlayback playback;
    private int videoTempDuration;

    public PanoramaVideoPlayback(ICatchIPancamVideoPlayback playback) {
        this.playback = playback;
    }

    private interface Call {
        boolean run() throws Exception;
    }

    private static boolean call(Call call) {
        try {
            return call.run();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean enableRender(ICatchISurfaceContext surfaceContext) {
        return call(() -> playback.enableRender(surfaceContext));
    }

    /** The frames are handed out by a stream provider instead of being drawn. */
    public boolean disableRender() {
        return call(() -> playback.disableRender() != null);
    }

    public boolean play(ICatchFile file, boolean disableAudio, boolean remote) {
        boolean ok = call(() -> playback.play(file, disableAudio, remote));
        if (ok) videoTempDuration = getLength();
        return ok;
    }

    /** Plays a camera file with its sound. */
    public boolean startPlaybackStream(ICatchFile file) {
        return play(file, false, true);
    }

    public boolean stopPlaybackStream() {
        return call(() -> playback.stop());
    }

    public boolean pausePlayback() {
        return call(() -> playback.pause());
    }

    public boolean resumePlayback() {
        return call(() -> playback.resume());
    }

    public boolean videoSeek(double pts) {
        return call(() -> playback.seek(pts));
    }

    public int getLength() {
        try {
            return (int) (playback.getLength() * 100);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The length read when the playing file started. */
    public int getVideoTempDuration() {
        return videoTempDuration;
    }
}
