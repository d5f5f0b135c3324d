package com.mm.lc.mediasettingsmodule.entity;

import java.util.List;

/**
 * Which parts of the AI detection config to read; region and sensitivity name the types wanted (e.g. "human"), args any further items.
 */
public class AiDetectionReqParams {
    private List<String> region;
    private List<String> sensitivity;
    private List<String> args;

    public List<String> getRegion() { return region; }
    public List<String> getSensitivity() { return sensitivity; }
    public List<String> getArgs() { return args; }
    public void setRegion(List<String> region) { this.region = region; }
}
