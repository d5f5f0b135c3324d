package com.mm.lc.mediasettingsmodule.entity;

/**
 * The AI detection config of a channel: its regions.
 */
public class AiDetectionInfo {
    private Region region;

    public Region getRegion() { return region; }
    public void setRegion(Region region) { this.region = region; }
}
