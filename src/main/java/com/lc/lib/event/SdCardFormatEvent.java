/*
 * A serializable event carrying only a device ID. The no-argument constructor leaves that ID null
 * until setDeviceId is called.
 */
package com.lc.lib.event;

import java.io.Serializable;

/**
 * SD 卡格式化（存储恢复）完成的事件。
 */
public class SdCardFormatEvent implements Serializable {

    private String deviceId;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public SdCardFormatEvent() {
    }

    public SdCardFormatEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
