/*
 * Write-only request payload for the group-control rename. Each of the four fields has a setter
 * and no getter, and groupControlId is 0 until it is set.
 */
package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

/**
 * iot.smart.updateGroupControl 的请求：改名一个一键控制群组。
 */
public class UpdateGroupControl$RequestData extends DataInfo {
    private long groupControlId;
    private String productId;
    private String name;
    private String familyId;

    public void setGroupControlId(long groupControlId) {
        this.groupControlId = groupControlId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
