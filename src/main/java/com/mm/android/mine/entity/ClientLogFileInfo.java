/*
 * Holds only the FunctionId enum with its two identifiers.
 */
package com.mm.android.mine.entity;

/**
 * 设备日志采集：采集入口（离线日志、配网日志）的功能标识。
 */
public class ClientLogFileInfo {

    public enum FunctionId {
        OfflineDeviceLog, AddingDeviceLog
    }
}
