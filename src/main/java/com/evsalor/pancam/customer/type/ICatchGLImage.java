/*
 * Wraps one Android Bitmap as a still picture, storing and returning that same Bitmap.
 */
package com.evsalor.pancam.customer.type;

import android.graphics.Bitmap;

/** A still panorama picture. */
public class ICatchGLImage {
    private final Bitmap picture;

    public ICatchGLImage(Bitmap picture) {
        this.picture = picture;
    }

    public Bitmap getPicture() { return picture; }
}
