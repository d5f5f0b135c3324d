package com.mm.android.lc.http.request;

import com.mm.android.mediabizapi.bean.BindDeviceInfo;

/**
 * The common part of a query for the records on a device's SD card: the time window (as millis and as
 * "yyyy-MM-dd HH:mm:ss"), the page size (limit), the record type, the session the device keeps between
 * pages, and for multi-view cameras the number of views (num). needReverseOrder asks for the newest
 * records first; with bind info, the records of the bound sub-device are asked for.
 */
public class DeviceBaseRecordsRequest {
    protected String did;
    protected int cid;
    protected String pid;
    protected int type;
    protected long beginTime;
    protected long endTime;
    protected String beginTimeStr;
    protected String endTimeStr;
    protected int limit = 30;
    protected String sessionId = "";
    protected BindDeviceInfo bindDeviceInfo;
    protected int num = 1;
    protected boolean needReverseOrder;
    protected String order = "desc";
    protected boolean supportRqd;

    public String getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBeginTime(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTime(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getLimit() {
        return limit;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public BindDeviceInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public int getNum() {
        return num;
    }

    public boolean getNeedReverseOrder() {
        return needReverseOrder;
    }

    public String getOrder() {
        return order;
    }
}
