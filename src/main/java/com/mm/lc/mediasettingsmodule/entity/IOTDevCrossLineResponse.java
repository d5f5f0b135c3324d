package com.mm.lc.mediasettingsmodule.entity;

import java.util.List;

/**
 * The cross-line properties of an IoT channel: the cross-line detection lines
 * (std_algMallCroDetRegion) and the passenger-flow counting lines (std_algMallPassFlowStatisRegion).
 */
public class IOTDevCrossLineResponse {
    public List<RegionsElement> std_algMallCroDetRegion;
    public List<RegionsElement> std_algMallPassFlowStatisRegion;

    /**
     * One line: its name, its two end points as a JSON array text, the crossing direction, the
     * algorithm type, the rule and the bounding area as a JSON array text (null when none).
     */
    public static class RegionsElement {
        public String name;
        public String points;
        public int direction;
        public int type;
        public int rule;
        public String boundaryPoints;
    }
}
