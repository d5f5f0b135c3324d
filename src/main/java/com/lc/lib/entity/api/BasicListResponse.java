/*
 * All three fields are final and set only in the constructor, but the list is kept by reference.
 * hasNextPage is a nullable Boolean, so unboxing it without a null check can throw.
 */
package com.lc.lib.entity.api;

import com.lc.device.model.DeviceLite;

import java.util.List;

/**
 * 设备列表分页查询的一页：翻页参数、本页设备简要信息、是否还有下一页。
 */
public class BasicListResponse {
    private final String transferStr;
    private final List<DeviceLite> deviceList;
    private final Boolean hasNextPage;

    public BasicListResponse(String transferStr, List<DeviceLite> deviceList, Boolean hasNextPage) {
        this.transferStr = transferStr;
        this.deviceList = deviceList;
        this.hasNextPage = hasNextPage;
    }

    public String getTransferStr() {
        return transferStr;
    }

    public List<DeviceLite> getDeviceList() {
        return deviceList;
    }

    public Boolean getHasNextPage() {
        return hasNextPage;
    }
}
