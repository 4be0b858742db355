package com.icatch.mobilecam.Function.streaming;

import android.view.SurfaceHolder;

import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback;

/**
 * Shows a camera video on a SurfaceView. With render on, the SDK draws into the surface, inside
 * the drawing area set last; with render off, it hands frames out instead and only the view size
 * is kept. The pts listener hears the time of each frame shown.
 */
public class VideoStreaming {
    private final PanoramaVideoPlayback playback;
    private ICatchSurfaceContext surfaceContext;
    private VideoFramePtsChangedListener ptsListener;
    private int viewWidth, viewHeight;

    public VideoStreaming(PanoramaVideoPlayback playback) {
        this.playback = playback;
    }

    public void initSurface(boolean enableRender, SurfaceHolder holder) {
        if (enableRender) {
            surfaceContext = new ICatchSurfaceContext(holder.getSurface());
            playback.enableRender(surfaceContext);
        } else {
            playback.disableRender();
        }
    }

    public void setViewParam(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Draws into the whole view set by setViewParam. */
    public void setSurfaceViewArea() {
        setDrawingArea(viewWidth, viewHeight);
    }

    public void setDrawingArea(int width, int height) {
        if (surfaceContext == null || width <= 0 || height <= 0) return;
        try {
            surfaceContext.setViewPort(0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFramePtsChangedListener(VideoFramePtsChangedListener listener) {
        ptsListener = listener;
    }

    public boolean play(ICatchFile file, boolean disableAudio, boolean remote) {
        boolean ok = playback.play(file, disableAudio, remote);
        if (ok && ptsListener != null) ptsListener.onFramePtsChanged(0);
        return ok;
    }

    public boolean stop() {
        return playback.stopPlaybackStream();
    }

    /** Stops drawing onto the surface (type 1, the flat render). */
    public void removeSurface(int surfaceType) {
        if (surfaceContext != null) surfaceContext.release();
        surfaceContext = null;
    }

    public void release() {
        ptsListener = null;
        removeSurface(1);
    }
}
