package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 检测灵敏度：当前档位与档位范围。
 */
public class SensitivityInfo implements Serializable {

    private int gear;
    private int minGear;
    private int maxGear;

    public int getGear() { return gear; }
    public void setGear(int gear) { this.gear = gear; }
    public int getMinGear() { return minGear; }
    public void setMinGear(int minGear) { this.minGear = minGear; }
    public int getMaxGear() { return maxGear; }
    public void setMaxGear(int maxGear) { this.maxGear = maxGear; }

    public int getSensitivityInt() { return gear; }

    /** 档位在范围内才是有效数据 */
    public boolean isValidData() { return maxGear > minGear && gear >= minGear && gear <= maxGear; }
}
