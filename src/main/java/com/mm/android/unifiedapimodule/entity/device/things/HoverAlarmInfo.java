/*
 * Wraps a single DHDevice.Distance value, null until set, for the hover alarm setting.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.io.Serializable;

/**
 * 徘徊报警配置。
 */
public class HoverAlarmInfo implements Serializable {

    private DHDevice.Distance distance;

    public DHDevice.Distance getDistance() { return distance; }
    public void setDistance(DHDevice.Distance distance) { this.distance = distance; }
}
