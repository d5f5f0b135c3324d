package com.mm.android.deviceaddmodule.model;

import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

/**
 * 添加设备流程的数据：当前正在添加的设备信息，整个流程共用一份。
 */
public class DeviceAddModel {

    private static volatile DeviceAddModel instance;

    private DeviceAddInfo deviceAddInfo = new DeviceAddInfo();

    private String device;

    private boolean banQRCodeVerifyPid;

    public static DeviceAddModel getInstance() {
        if (instance == null) {
            synchronized (DeviceAddModel.class) {
                if (instance == null) {
                    instance = new DeviceAddModel();
                }
            }
        }
        return instance;
    }

    public DeviceAddInfo getDeviceAddInfo() {
        return deviceAddInfo;
    }

    /** 正在添加的设备的产品 id（自发现添加时给出） */
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /** 是否跳过二维码与产品 id 的一致性校验（自发现添加时产品 id 已知） */
    public void banQRCodeVerifyPid(boolean ban) {
        banQRCodeVerifyPid = ban;
    }

    /** 新流程开始：丢掉上一次添加的设备信息 */
    public void reset() {
        deviceAddInfo = new DeviceAddInfo();
        device = null;
        banQRCodeVerifyPid = false;
    }
}
