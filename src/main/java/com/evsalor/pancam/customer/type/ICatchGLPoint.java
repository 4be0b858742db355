/*
 * An immutable pair of float x and y coordinates marking a position on the view.
 */
package com.evsalor.pancam.customer.type;

/** A point on the view. */
public class ICatchGLPoint {
    private final float x, y;

    public ICatchGLPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}
