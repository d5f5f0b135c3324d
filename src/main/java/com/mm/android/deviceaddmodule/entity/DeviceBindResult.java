/*
 * Holds the outcome of binding a device as plain mutable fields on a DataInfo subclass, with one
 * getter and one setter per field and no logic between them. Every value except the rights list is
 * a string, so numeric-looking values such as the record save days stay unparsed and callers must
 * convert them. Any field that was never set reads back as null.
 */
package com.mm.android.deviceaddmodule.entity;

import com.lc.btl.lf.bean.DataInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import java.util.ArrayList;

public class DeviceBindResult extends DataInfo {
    String bindStatus;
    String deviceName;
    String level;
    String recordSaveDays;
    /**
     * The setter stores the caller's list and the getter returns that same list, so a change made
     * through either side is seen by the other; it stays null until set.
     */
    ArrayList<DeviceAddInfo.RightInfo> rightsList;
    String serviceTime;
    String strategyType;
    String streamType;
    String userAccount;

    public String getBindStatus() {
        return bindStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLevel() {
        return level;
    }

    public String getRecordSaveDays() {
        return recordSaveDays;
    }

    public ArrayList<DeviceAddInfo.RightInfo> getRightsList() {
        return rightsList;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public void setRightsList(ArrayList<DeviceAddInfo.RightInfo> rightsList) {
        this.rightsList = rightsList;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
