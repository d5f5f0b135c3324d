/*
 * Each mode carries an int code from 0 to 2. The adapter receives this code and
 * HomeTemplateDispatch compares against it, not the ordinal.
 */
package com.lc.lib.constract;

/**
 * 首页设备卡片的展示方式：大卡片、小卡片、聚合。
 */
public enum DeviceMode {
    LARGE_DEVICE(0),
    SMALL_DEVICE(1),
    GATHER_DEVICE(2);

    private final int deviceModeType;

    DeviceMode(int deviceModeType) {
        this.deviceModeType = deviceModeType;
    }

    public int getDeviceModeType() {
        return deviceModeType;
    }
}
