package com.icatch.mobilecam.SdkApi;

import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

/** Live preview drawn straight onto a surface. start answers 2 when the stream runs, 1 when it did not start, 0 on an error. */
public class PanoramaPreviewPlayback {
    private final ICatchIPancamPreview preview;

    public PanoramaPreviewPlayback(ICatchIPancamPreview preview) {
        this.preview = preview;
    }

    public boolean enableCommonRender(ICatchSurfaceContext surfaceContext) {
        if (preview == null || surfaceContext == null) return false;
        try {
            return preview.enableRender(surfaceContext);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int start(ICatchStreamParam streamParam, boolean enableAudio) {
        try {
            return preview.start(streamParam, enableAudio) ? 2 : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean stop() {
        try {
            return preview.stop();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Stops drawing onto the surface; surfaceType 1 is the flat (common) render. */
    public boolean removeSurface(int surfaceType, ICatchSurfaceContext surfaceContext) {
        return surfaceContext != null && surfaceContext.release();
    }
}
