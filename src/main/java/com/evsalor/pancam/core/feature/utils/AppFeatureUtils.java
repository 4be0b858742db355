/*
 * Holds a GL object and a stream provider for subclasses and releases each on demand. Each reset
 * nulls its field afterward, so a repeated reset does nothing.
 */
package com.evsalor.pancam.core.feature.utils;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.feature.stream.ICatchStreamProvider;

public class AppFeatureUtils {

    protected ICatchPancamGL pancamGL;
    protected ICatchStreamProvider streamProvider;


    /**
     * Only the stream provider is released here; the GL object is left to __reset_gl_feature.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        __reset_provider_feature();
    }


    protected void __reset_gl_feature() {
        if (null != pancamGL) {
            try {
                pancamGL.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when release() threw, because that exception is caught above.
            pancamGL.releaseResource();
            pancamGL = null;
        }
    }

    protected void __reset_provider_feature() {
        if (null != streamProvider) {
            streamProvider.releaseResource();
            streamProvider = null;
        }
    }
}
