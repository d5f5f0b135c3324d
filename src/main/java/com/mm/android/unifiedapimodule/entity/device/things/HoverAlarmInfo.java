package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 徘徊报警配置。
 */
public class HoverAlarmInfo implements Serializable {

    private int distance;

    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
}
