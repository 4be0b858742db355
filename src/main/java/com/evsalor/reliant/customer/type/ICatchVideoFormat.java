/*
 * Holds a video stream's codec, size and frame rate, plus a stream number and bit rate that are
 * set only by parsing, and converts all six to and from a flat JSON object. The csd_0 and csd_1
 * arrays are kept alongside but are never written to the JSON text.
 */
package com.evsalor.reliant.customer.type;

import java.util.Arrays;
import org.json.JSONObject;

/** A video stream's format (codec 41 H264, 64 MJPG); its JSON text is what the native side reads and writes. */
public class ICatchVideoFormat {
    private final int codec, videoW, videoH, frameRate;
    private int streamNo, bitrate;
    private byte[] csd_0, csd_1;

    public ICatchVideoFormat(int codec, int videoW, int videoH, int frameRate) {
        this.codec = codec;
        this.videoW = videoW;
        this.videoH = videoH;
        this.frameRate = frameRate;
    }

    public int getCodec() { return codec; }
    public int getVideoW() { return videoW; }
    public int getVideoH() { return videoH; }
    public int getFrameRate() { return frameRate; }
    public int getBitrate() { return bitrate; }
    public int getStreamNo() { return streamNo; }
    /**
     * Copies the first size bytes; a size above the array length pads with zeros, and a negative
     * size throws.
     */
    public void setCsd_0(byte[] csd, int size) { csd_0 = Arrays.copyOf(csd, size); }
    public void setCsd_1(byte[] csd, int size) { csd_1 = Arrays.copyOf(csd, size); }

    @Override
    public String toString() {
        return "{\"codec\":" + codec + ",\"videoW\":" + videoW + ",\"videoH\":" + videoH + ",\"frameRate\":" + frameRate + ",\"bitrate\":" + bitrate + ",\"streamNo\":" + streamNo + "}";
    }

    /**
     * Returns null when the text is not JSON or a required key is missing; streamNo and bitrate
     * fall back to 0 when absent, as for constructor-built objects.
     */
    public static ICatchVideoFormat fromString(String format) {
        try {
            JSONObject o = new JSONObject(format);
            ICatchVideoFormat f = new ICatchVideoFormat(o.getInt("codec"), o.getInt("videoW"), o.getInt("videoH"), o.getInt("frameRate"));
            f.streamNo = o.optInt("streamNo");
            f.bitrate = o.optInt("bitrate");
            return f;
        } catch (Exception e) {
            return null;
        }
    }
}
