package com.evsalor.reliant.customer.type;

/** An MJPG live stream (codec 64), written like the H264 one. */
public class ICatchJPEGStreamParam extends ICatchH264StreamParam {
    public ICatchJPEGStreamParam(int width, int height, int frameRate, int bitRate) {
        super(width, height, frameRate, bitRate);
    }

    @Override
    protected String codecName() { return "MJPG"; }

    @Override
    public int getCodec() { return 64; }
}
