package com.evsalor.pancam.customer.type;

/** The screen's pixels per inch across and down. */
public class ICatchGLDisplayPPI {
    private final float xdpi, ydpi;

    public ICatchGLDisplayPPI(float xdpi, float ydpi) {
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }

    public float getXdpi() { return xdpi; }
    public float getYdpi() { return ydpi; }
}
