package com.evsalor.pancam.customer.type;

/** A colour as alpha, red, green and blue, 0 to 255 each. */
public class ICatchGLColor {
    public static final ICatchGLColor BLACK = new ICatchGLColor(255, 0, 0, 0);
    private final int a, r, g, b;

    public ICatchGLColor(int a, int r, int g, int b) {
        this.a = a;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getA() { return a; }
    public int getR() { return r; }
    public int getG() { return g; }
    public int getB() { return b; }
}
