package com.rp.api;

/** Reads numbers out of the camera's little-endian message bytes. */
public class Packet {
    /** The signed 16-bit value at b[off] (low byte) and b[off + 1], widened to int: 0xFFFF gives -1. */
    public static int byteArrayToShort_Little(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) | (b[off + 1] << 8));
    }
}
