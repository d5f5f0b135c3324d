package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 分组中的一台设备及其所选通道、配件。
 */
public class DHGroupDeviceLite implements Serializable {

    private String channelIds;
    private String apIds;

    public String getChannelIds() { return channelIds; }
    public void setChannelIds(String channelIds) { this.channelIds = channelIds; }
    public String getApIds() { return apIds; }
    public void setApIds(String apIds) { this.apIds = apIds; }
}
