/*
 * Holds one favourite position for a list: its name, picture address, owning device id and a
 * default flag. The constructor sets all four fields. Only the default flag can change afterwards,
 * through setDefault; the other three have getters only.
 */
package com.mm.lc.media.professional.bean;

import java.io.Serializable;

/**
 * 全景收藏点列表的一项：名称、预览图地址、所属设备和是否为默认位置。
 */
public class FavAdapterItemBean implements Serializable {
    private String name;
    private String picUrl;
    private String deviceId;
    private boolean isDefault;

    public FavAdapterItemBean(String name, String picUrl, String deviceId, boolean isDefault) {
        this.name = name;
        this.picUrl = picUrl;
        this.deviceId = deviceId;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
