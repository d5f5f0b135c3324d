/*
 * Pairs a device count with the flat list of StatisticsDetailBean entries it summarises.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

public class StatisticsBean extends DataInfo {
    /**
     * The count is set separately from detail, so it need not match the list size, and detail
     * stays null until setDetail runs.
     */
    private int count;
    private List<StatisticsDetailBean> detail;

    public int getCount() {
        return this.count;
    }

    public List<StatisticsDetailBean> getDetail() {
        return this.detail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDetail(List<StatisticsDetailBean> detail) {
        this.detail = detail;
    }
}
