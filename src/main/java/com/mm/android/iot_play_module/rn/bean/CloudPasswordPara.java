/*
 * Holds the device list only as a string; nothing here builds or parses its JSON.
 */
package com.mm.android.iot_play_module.rn.bean;

import java.io.Serializable;

/**
 * 查询云端设备密码的参数：devices 为设备列表的 JSON 串（CloudPasswordGet 数组）。
 */
public class CloudPasswordPara implements Serializable {

    private String devices;

    public String getDevices() { return devices; }
    public void setDevices(String devices) { this.devices = devices; }
}
