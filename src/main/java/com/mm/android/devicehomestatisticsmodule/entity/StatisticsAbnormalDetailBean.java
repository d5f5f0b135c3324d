/*
 * Describes one group of abnormal devices that share a type string, together with their
 * StatisticsDetailBean entries.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

public class StatisticsAbnormalDetailBean extends DataInfo {
    private List<StatisticsDetailBean> deviceList;
    /**
     * This flag starts false and changes only through setFold; none of the code here reads it to
     * filter deviceList.
     */
    private boolean isFold = false;
    private String type;

    public List<StatisticsDetailBean> getDeviceList() {
        return this.deviceList;
    }

    public String getType() {
        return this.type;
    }

    public boolean isFold() {
        return this.isFold;
    }

    public void setDeviceList(List<StatisticsDetailBean> deviceList) {
        this.deviceList = deviceList;
    }

    public void setFold(boolean isFold) {
        this.isFold = isFold;
    }

    public void setType(String type) {
        this.type = type;
    }
}
