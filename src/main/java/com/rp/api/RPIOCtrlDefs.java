package com.rp.api;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The payloads of the Allwinner V5 IOCtrl messages, all little-endian; strings are zero-padded
 * byte arrays. A command is answered by type + 1; 1638 is pushed by the camera. Command replies
 * that carry no structure of their own are {int command; short result; short reserved}, so that
 * result (0, or -1 for refused) is the short at offset 4.
 */
public class RPIOCtrlDefs {

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Reads data as at least size bytes: a null or short array reads as zeros past its end. */
    private static ByteBuffer le(byte[] data, int size) {
        byte[] b = data == null ? new byte[size] : Arrays.copyOf(data, Math.max(size, data.length));
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A command with one value (mode, start/stop, format, reset): {int value}. */
    public static class AW_cdr_set_cmd {
        public static int getTotalSize() {
            return 4;
        }

        public static byte[] combindContent(int value) {
            return le(4).putInt(value).array();
        }
    }

    /** 1615, sets one setting of a mode: {int mode; int value; char key[68]}, value being the option index. */
    public static class AW_V5TP_SetModeParam_cmd {
        public static byte[] combindContent(int mode, int value, byte[] key) {
            return le(76).putInt(mode).putInt(value).put(key, 0, Math.min(key.length, 67)).array();
        }
    }

    /** 1617, asks for the values of a mode's settings: {int mode}. */
    public static class AW_V5TP_GetModeCfgData_cmd {
        public static int getTotalSize() {
            return 4;
        }

        public static byte[] combindContent(int mode) {
            return le(4).putInt(mode).array();
        }
    }

    /**
     * 1618, the values of a mode's settings: {int mode; int count; item[count]}, each item
     * {int value; int key_index}, where key_index is the setting's place in the mode's key list.
     */
    public static class AW_V5TP_ModeCfgDataResp {
        public int count;
        public byte[] items;

        public AW_V5TP_ModeCfgDataResp(byte[] data) {
            int len = data == null ? 0 : data.length;
            count = len < 8 ? 0 : Math.max(0, Math.min(le(data, 8).getInt(4), (len - 8) / 8));
            items = len < 8 ? new byte[0] : Arrays.copyOfRange(data, 8, 8 + count * 8);
        }
    }

    /**
     * 1637, the camera's state: {int work_state; int sdcard_state; int mode}: work_state 1 while
     * recording or shooting, sdcard_state 0 for a usable card, mode 0..7. No data (a cancelled or
     * timed-out request) reads as -1 for all three.
     */
    public static class AW_V5TP_NowModeStatusResp {
        public int work_state = -1;
        public int sdcard_state = -1;
        public int mode = -1;

        public AW_V5TP_NowModeStatusResp(byte[] data) {
            if (data == null || data.length < 12) return;
            ByteBuffer b = le(data, 12);
            work_state = b.getInt(0);
            sdcard_state = b.getInt(4);
            mode = b.getInt(8);
        }
    }

    /**
     * 1638, a state the camera pushes: {int state; int value}. States: 0 card in, 1 card out,
     * 4 auto capture ended, 5 record started, 6 record time (value seconds), 8 photo countdown
     * (value seconds).
     */
    public static class AW_V5TP_DevStateRESP {
        public int state;
        public int value;

        public AW_V5TP_DevStateRESP(byte[] data) {
            ByteBuffer b = le(data, 8);
            state = data == null || data.length < 4 ? -1 : b.getInt(0);
            value = b.getInt(4);
        }
    }

    /** 1828, deletes a file: {char file[256]}, the file's path on the camera. */
    public static class AW_cdr_handle_file {
        public static byte[] combindContent(byte[] file) {
            return le(256).put(file, 0, Math.min(file.length, 255)).array();
        }
    }

    /** 1841, asks the camera to make a photo's thumbnail (file.thm): {char file[256]}. */
    public static class AW_V5TP_GET_PICTURE_THUMB {
        public static int getTotalSize() {
            return 256;
        }

        public static byte[] combindContent(byte[] file) {
            return le(256).put(file, 0, Math.min(file.length, 255)).array();
        }
    }

    /** 1599, sets the camera clock: {int year; int month (1..12); int day; int hour; int minute; int second}. */
    public static class AW_cdr_set_time {
        public static int getTotalSize() {
            return 24;
        }

        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            return le(24).putInt(year).putInt(month).putInt(day).putInt(hour).putInt(minute).putInt(second).array();
        }
    }
}
