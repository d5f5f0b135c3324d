package com.mm.lc.mediasettingsmodule.entity;

import java.util.List;

/**
 * The cross-region properties of an IoT device channel: one list of regions per property identifier.
 */
public class IOTCrossRegionResponse {
    public List<RegionsElement> crossRegion;
    public List<RegionsElement> std_algMallAlgmDetectionArea;
    public List<RegionsElement> std_multilDetectionArea;

    /**
     * One region: its name, its points as a JSON array text, and the motion type it watches.
     */
    public static class RegionsElement {
        public String name;
        public String points;
        public int type;
    }
}
