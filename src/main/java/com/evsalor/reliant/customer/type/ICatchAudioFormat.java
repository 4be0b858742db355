/*
 * Holds an audio stream's codec, frequency, channel count and sample bits, and converts them to
 * and from a flat JSON object with those four integer keys.
 */
package com.evsalor.reliant.customer.type;

import org.json.JSONObject;

/** An audio stream's format; its JSON text is what the native side reads and writes. */
public class ICatchAudioFormat {
    private final int codec, frequency, nChannels, sampleBits;

    public ICatchAudioFormat(int codec, int frequency, int nChannels, int sampleBits) {
        this.codec = codec;
        this.frequency = frequency;
        this.nChannels = nChannels;
        this.sampleBits = sampleBits;
    }

    @Override
    public String toString() {
        return "{\"codec\":" + codec + ",\"frequency\":" + frequency + ",\"nChannels\":" + nChannels + ",\"sampleBits\":" + sampleBits + "}";
    }

    /**
     * Returns null instead of throwing when the text is not JSON or any of the four keys is
     * missing or not an integer; text from toString reads back to the same four values.
     */
    public static ICatchAudioFormat fromString(String format) {
        try {
            JSONObject o = new JSONObject(format);
            return new ICatchAudioFormat(o.getInt("codec"), o.getInt("frequency"), o.getInt("nChannels"), o.getInt("sampleBits"));
        } catch (Exception e) {
            return null;
        }
    }
}
