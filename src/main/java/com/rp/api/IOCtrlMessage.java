package com.rp.api;

/** One command to the camera: its session id, IOCtrl type and the first size bytes of data as payload. */
public class IOCtrlMessage {
    final int sid;
    final int type;
    final byte[] data;
    final int size;

    public IOCtrlMessage(int sid, int type, byte[] data, int size) {
        this.sid = sid;
        this.type = type;
        this.data = data;
        this.size = data == null ? 0 : Math.min(size, data.length);
    }

    @Override
    public String toString() {
        return "IOCtrlMessage[sid=" + sid + ", type=" + type + ", size=" + size + "]";
    }
}
