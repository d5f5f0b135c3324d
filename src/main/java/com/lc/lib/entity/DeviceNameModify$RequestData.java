/*
 * Holds four public string fields for a device rename request, each null until set.
 */
package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

public class DeviceNameModify$RequestData extends DataInfo {
    public String deviceId;
    public String setToDevice;
    public String name;
    public String channelId;
}
