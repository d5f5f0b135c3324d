package com.mm.lc.mediasettingsmodule.entity;

import java.util.List;

/**
 * Which parts of the AI detection config to read; region names the region types wanted (e.g. "human").
 */
public class AiDetectionReqParams {
    private List<String> region;

    public List<String> getRegion() { return region; }
    public void setRegion(List<String> region) { this.region = region; }
}
