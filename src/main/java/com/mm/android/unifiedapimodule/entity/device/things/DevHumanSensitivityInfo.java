/*
 * Turns the sensitivity text into numbers: one method with a fallback, one that checks the range.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 设备人形检测灵敏度：当前档位（文本）与档位范围。
 */
public class DevHumanSensitivityInfo implements Serializable {

    public String sensitivity;
    private int minGear;
    private int maxGear;

    /**
     * A null or non-numeric value, which parseInt rejects, returns minGear; an out-of-range number
     * is returned as is, so "12" with gears 1 to 5 gives 12.
     */
    public int getSensitivityInt() {
        try {
            return Integer.parseInt(sensitivity);
        } catch (NumberFormatException e) {
            return minGear;
        }
    }

    public int getMinGear() { return minGear; }
    public void setMinGear(int minGear) { this.minGear = minGear; }
    public int getMaxGear() { return maxGear; }
    public void setMaxGear(int maxGear) { this.maxGear = maxGear; }

    /** 档位在范围内才是有效数据 */
    public boolean isValidData() {
        int value;
        try {
            value = Integer.parseInt(sensitivity);
        } catch (NumberFormatException e) {
            return false;
        }
        // Requires maxGear above minGear, so with both left at 0 every value fails; "3" with gears
        // 1 to 5 passes.
        return maxGear > minGear && value >= minGear && value <= maxGear;
    }
}
