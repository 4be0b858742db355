package com.evsalor.reliant.customer.type;

/** One SCSI command for the USB mass-storage transport; its text is what the native side reads. */
public class ICatchScsiCommandInfo {
    private final String command;
    private final int dataLength;

    public ICatchScsiCommandInfo(String command, int dataLength) {
        this.command = command;
        this.dataLength = dataLength;
    }

    public int getDataLength() { return dataLength; }

    @Override
    public String toString() {
        return "{\"command\":\"" + command + "\",\"dataLength\":" + dataLength + "}";
    }
}
