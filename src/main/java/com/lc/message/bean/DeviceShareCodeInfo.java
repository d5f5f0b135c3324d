/*
 * Serializable bean for the device behind a share code. The image list and its ImagesBean items
 * are public fields, while name, model, status and functions go through getters and setters. The
 * list starts null and status starts at 0, so readers must check the list before using it.
 */
package com.lc.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分享码对应的设备分享信息。status 为分享状态（0 到 3），images 为设备图片。
 */
public class DeviceShareCodeInfo implements Serializable {

    /**
     * One device picture as a name plus a URI string, both null until filled.
     */
    public static class ImagesBean implements Serializable {
        public String imageName;
        public String imageURI;
    }

    /**
     * Not initialised here, so it stays null until it is assigned.
     */
    public List<ImagesBean> images;
    private String deviceName;
    private String deviceModelName;
    private int status;
    private String functions;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }
}
