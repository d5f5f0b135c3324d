/*
 * Pairs a count of abnormal devices with their details, grouped into StatisticsAbnormalDetailBean
 * entries.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

public class StatisticsAbnormalBean extends DataInfo {
    /**
     * The count is stored on its own and is never derived from the size of detail, so the two can
     * differ.
     */
    private int count;
    private List<StatisticsAbnormalDetailBean> detail;

    public int getCount() {
        return this.count;
    }

    public List<StatisticsAbnormalDetailBean> getDetail() {
        return this.detail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDetail(List<StatisticsAbnormalDetailBean> detail) {
        this.detail = detail;
    }
}
