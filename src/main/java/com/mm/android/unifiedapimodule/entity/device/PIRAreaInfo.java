package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * PIR 检测区域信息: each segment's on/off state, in order, and the detection range in percent.
 */
public class PIRAreaInfo implements Serializable {
    private boolean[] regions;
    private int range;

    public boolean[] getRegions() { return regions; }
    public void setRegions(boolean[] regions) { this.regions = regions; }
    public int getRange() { return range; }
    public void setRange(int range) { this.range = range; }
}
