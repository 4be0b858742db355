/*
 * Holds raw picture bytes with a format code, width and height; the byte array is stored and
 * returned without copying, so writes through either reference are shared.
 */
package com.evsalor.pancam.customer.type;

/** Raw pixels of a picture in the given format. */
public class ICatchGLImageRaw {
    private final int format, imageW, imageH;
    private final byte[] buffer;

    public ICatchGLImageRaw(int format, int imageW, int imageH, byte[] buffer) {
        this.format = format;
        this.imageW = imageW;
        this.imageH = imageH;
        this.buffer = buffer;
    }

    public int getFormat() { return format; }
    public int getImageW() { return imageW; }
    public int getImageH() { return imageH; }
    public byte[] getBuffer() { return buffer; }
}
