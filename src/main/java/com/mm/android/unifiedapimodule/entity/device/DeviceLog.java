/*
 * Holds one log location string with get and set access.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备日志：上传到云端的日志地址。
 */
public class DeviceLog implements Serializable {

    private String logCloud;

    public String getLogCloud() { return logCloud; }
    public void setLogCloud(String logCloud) { this.logCloud = logCloud; }
}
