package com.evsalor.reliant.customer.type;

import java.util.Arrays;

/** A buffer that the SDK fills; once the frame size is set, getBuffer gives just the frame. */
public class ICatchFrameBuffer {
    private final byte[] buffer;
    private int frameSize = -1;

    public ICatchFrameBuffer(int size) {
        buffer = new byte[size];
    }

    public byte[] getBuffer() {
        return frameSize < 0 ? buffer : Arrays.copyOf(buffer, frameSize);
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }
}
