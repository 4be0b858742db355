/*
 * Describes a live stream request and renders it as query-style text, which getCmdLineParam also
 * returns. For example, width 1280, height 720 and frame rate 30 given to the three-argument
 * constructor produce "H264?W=1280&H=720&BR=5000000&FPS=30&".
 */
package com.evsalor.reliant.customer.type;

/** An H264 live stream (codec 41): "H264?W=1280&H=720&BR=2000000&FPS=30&". */
public class ICatchH264StreamParam implements ICatchStreamParam {
    protected final int width, height, frameRate, bitRate;

    public ICatchH264StreamParam(int width, int height, int frameRate) {
        // Without a bit rate, 5000000 is used.
        this(width, height, frameRate, 5000000);
    }

    public ICatchH264StreamParam(int width, int height, int frameRate, int bitRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    /**
     * Subclasses override this to change only the prefix of the text.
     */
    protected String codecName() { return "H264"; }
    public int getCodec() { return 41; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getBitRate() { return bitRate; }
    public int getFrameRate() { return frameRate; }
    public String getCmdLineParam() { return toString(); }
    public int getTransportType() { return 2; }

    @Override
    public String toString() {
        return codecName() + "?W=" + width + "&H=" + height + "&BR=" + bitRate + "&FPS=" + frameRate + "&";
    }
}
