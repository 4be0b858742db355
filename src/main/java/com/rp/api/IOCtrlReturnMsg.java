package com.rp.api;

/**
 * One message from the camera: the reply to a command (its type is the command's + 1) or a pushed
 * state (1638), with its payload, the device it came from and that device's session id.
 */
public class IOCtrlReturnMsg {
    private final int ioctrlType;
    private final byte[] data;
    private final int size;
    private final RPDevice device;
    private final int sid;

    public IOCtrlReturnMsg(int ioctrlType, byte[] data, int size, RPDevice device, int sid) {
        this.ioctrlType = ioctrlType;
        this.data = data;
        this.size = size;
        this.device = device;
        this.sid = sid;
    }

    public int getIOCTRLType() {
        return ioctrlType;
    }

    /** The payload, or null for a message that carries none (as the ones made on cancel and timeout). */
    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "IOCtrlReturnMsg[type=" + ioctrlType + ", size=" + size + ", sid=" + sid + ", device=" + (device == null ? null : device.getUid()) + "]";
    }
}
