/*
 * Holds the group list and sync flag for the home page. The list starts empty rather than null,
 * though setGroupList can still store null, and syncFlag starts false.
 */
package com.mm.android.devicehomemodule.entity;

import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号的设备分组列表，以及分组是否同步到首页（未同步时首页只显示“全部”）。
 */
public class GroupListPageInfo implements Serializable {
    private List<DHGroup> groupList = new ArrayList<>();
    private boolean syncFlag;

    public List<DHGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<DHGroup> groupList) {
        this.groupList = groupList;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
