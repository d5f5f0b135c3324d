/*
 * Holds one IoT alarm message as plain string fields plus an int read marker, all set without
 * checks.
 */
package com.mm.android.unifiedapimodule.entity.message;

import java.io.Serializable;

/**
 * IoT 设备报警消息：设备、报警 ID、内容与已读标记。
 */
public class DHIotAlarmMessage implements Serializable {

    private String productId;
    private String deviceId;
    private String alarmId;
    private String message;
    /**
     * An int rather than a boolean, so callers compare it with numbers; unset it reads 0, and
     * nothing here defines which number means read.
     */
    private int read;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAlarmId() { return alarmId; }
    public void setAlarmId(String alarmId) { this.alarmId = alarmId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getRead() { return read; }
    public void setRead(int read) { this.read = read; }
}
