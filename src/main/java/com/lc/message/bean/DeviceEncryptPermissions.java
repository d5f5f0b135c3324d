package com.lc.message.bean;

import com.lc.btl.lf.bean.DataInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Asks, per device, whether its pictures and videos are encrypted (encryptFlag).
 */
public class DeviceEncryptPermissions extends DataInfo {

    public List<DeviceEncryptPermission> devices;

    public static class DeviceEncryptPermission implements Serializable {
        public String productId;
        public String deviceId;
        public Boolean encryptFlag;
    }
}
