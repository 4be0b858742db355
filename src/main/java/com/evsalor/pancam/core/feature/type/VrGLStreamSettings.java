/*
 * Holds one audio format and one video format for a GL stream and converts them to JSON text and
 * back. Each format is stored as its own toString text under the keys "audio" and "video". The
 * static getMineType maps an integer codec to a MIME-style string, and the default constructor
 * picks codecs that this map knows: 144 gives "audio/raw" and 41 gives "video/avc". Failures while
 * building or parsing are printed and reported as null rather than thrown.
 */
package com.evsalor.pancam.core.feature.type;

import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VrGLStreamSettings {
    public static final String PAN_MINE_CODE_H264 = "video/avc";
    public static final String PAN_MINE_CODE_HEVC = "video/hevc";
    public static final String PAN_MINE_CODE_JPEG = "video/jpeg";
    public static final String PAN_MINE_CODE_I420 = "video/raw";
    public static final String PAN_MINE_CODE_RGBA = "video/raw";
    public static final String PAN_MINE_CODE_PCM = "audio/raw";

    /**
     * Returns null for any codec outside the six listed cases. Codecs 149 and 150 both yield
     * "video/raw", because the I420 and RGBA constants hold the same text, so the string alone
     * cannot tell those two apart.
     */
    public static String getMineType(int codec) {
        switch (codec) {
            case 64: {
                return PAN_MINE_CODE_JPEG;
            }
            case 41: {
                return PAN_MINE_CODE_H264;
            }
            case 149: {
                return PAN_MINE_CODE_I420;
            }
            case 150: {
                return PAN_MINE_CODE_RGBA;
            }
            case 49: {
                return PAN_MINE_CODE_HEVC;
            }
            case 144: {
                return PAN_MINE_CODE_PCM;
            }
        }
        return null;
    }

    private ICatchAudioFormat audioFormat;
    private ICatchVideoFormat videoFormat;

    /**
     * Of these arguments, only the codec values are known to getMineType; the others are passed to
     * the format constructors as given.
     */
    public VrGLStreamSettings() {
        audioFormat = new ICatchAudioFormat(144, 44100, 2, 16);
        videoFormat = new ICatchVideoFormat(41, 1920, 1080, 30);
    }

    public VrGLStreamSettings(ICatchAudioFormat audioFormat, ICatchVideoFormat videoFormat) {
        this.audioFormat = audioFormat;
        this.videoFormat = videoFormat;
    }

    public ICatchAudioFormat getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(ICatchAudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public ICatchVideoFormat getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(ICatchVideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    /**
     * Both formats must be non-null, since toString is called on each. A JSONException while
     * building the object makes the result null.
     */
    public String toString() {
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("audio", audioFormat.toString());
            object.put("video", videoFormat.toString());
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads "video" and then "audio" as strings and hands each to its format's fromString, so it
     * accepts exactly what toString produces. Malformed text or a missing key raises
     * JSONException, which is printed and makes the result null.
     */
    public static VrGLStreamSettings fromString(String string) {
        VrGLStreamSettings settings = null;
        try {
            JSONObject object = new JSONObject(string);
            ICatchVideoFormat videoFormat = ICatchVideoFormat.fromString(object.getString("video"));
            ICatchAudioFormat audioFormat = ICatchAudioFormat.fromString(object.getString("audio"));
            settings = new VrGLStreamSettings(audioFormat, videoFormat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return settings;
    }
}
