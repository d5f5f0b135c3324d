/*
 * Five device categories, with UNKNOWN covering anything outside the other four.
 */
package com.lc.lib.event;

/**
 * 设备大类。
 */
public enum DeviceType {
    IPC, NVR, ARC, BOX, UNKNOWN
}
