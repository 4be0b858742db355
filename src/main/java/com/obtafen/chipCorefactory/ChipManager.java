package com.obtafen.chipCorefactory;

/** Remembers which chip family the connected camera uses; DeviceProxy.setSupport sets it. */
public class ChipManager {
    private static final ChipManager INSTANCE = new ChipManager();
    private SupportChip supportChip;

    public static ChipManager getInstance() {
        return INSTANCE;
    }

    public SupportChip getSupportChip() {
        return supportChip;
    }

    public void setSupportChip(SupportChip supportChip) {
        this.supportChip = supportChip;
    }
}
