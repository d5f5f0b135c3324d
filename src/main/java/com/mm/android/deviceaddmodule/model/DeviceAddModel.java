package com.mm.android.deviceaddmodule.model;

import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

/**
 * 添加设备流程的数据：当前正在添加的设备信息，整个流程共用一份。
 */
public class DeviceAddModel {

    private static volatile DeviceAddModel instance;

    private DeviceAddInfo deviceAddInfo = new DeviceAddInfo();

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
}
