/*
 * Parses query-style stream text into a StreamInfo: the codec name comes from before the first
 * question mark, and the W, H, BR and FPS pairs from after it. Unknown keys, and pairs without
 * exactly one equals sign, are skipped.
 */
package com.icatch.mobilecam.DataConvert;

/** Reads the live stream's description, e.g. "H264?W=1280&H=720&BR=2000000&FPS=30&". */
public class StreamInfoConvert {
    public static class StreamInfo {
        public String mediaCodecType;
        /**
         * fps stays 30 when the text has no FPS pair; the other numbers stay 0.
         */
        public int width, height, bitrate, fps = 30;

        @Override
        public String toString() {
            return mediaCodecType + " " + width + "x" + height + " " + bitrate + " " + fps;
        }
    }

    /** Null for null, empty or unreadable text. */
    public static StreamInfo convertToStreamInfoBean(String text) {
        if (text == null || !text.contains("?")) return null;
        StreamInfo info = new StreamInfo();
        info.mediaCodecType = text.substring(0, text.indexOf('?'));
        try {
            for (String pair : text.substring(text.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=");
                if (kv.length != 2) continue;
                // A non-numeric value under any key, known or not, discards the whole result; for
                // example, "H264?X=abc&" gives null.
                int v = Integer.parseInt(kv[1]);
                switch (kv[0]) {
                    case "W": info.width = v; break;
                    case "H": info.height = v; break;
                    case "BR": info.bitrate = v; break;
                    case "FPS": info.fps = v; break;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return info;
    }
}
