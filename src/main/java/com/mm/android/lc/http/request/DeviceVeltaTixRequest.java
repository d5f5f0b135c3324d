/*
 * Holds the did, cid, pid, a type, a year and month, and an optional BindDeviceInfo for one month
 * query. Values come through the public setters or through the Builder, which writes the private
 * fields directly. build hands back the very instance it filled, not a copy, so setters called
 * afterwards still change the built request.
 */
package com.mm.android.lc.http.request;

import com.mm.android.mediabizapi.bean.BindDeviceInfo;

/**
 * Asks a device which days of a month have records on its SD card (a month bitmap); with bind info,
 * the records of the bound sub-device.
 */
public class DeviceVeltaTixRequest {
    private String did;
    private int cid;
    private String pid;
    /**
     * Boxed, so setType can store null; it starts at 0, so a request built without setType carries
     * 0.
     */
    private Integer type = 0;
    private int year;
    private int month;
    private BindDeviceInfo bindDeviceInfo;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public BindDeviceInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public void setBindDeviceInfo(BindDeviceInfo bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }


    public static class Builder {
        protected final DeviceVeltaTixRequest request = new DeviceVeltaTixRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        /** The month of the day that holds the millis. */
        public Builder setDate(long millis) {
            // Calendar.getInstance uses the phone's default time zone, so the year and month
            // follow local time. A millis near midnight at a month's end can land in a different
            // month in another zone.
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(millis);
            request.year = day.get(java.util.Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added: a millis in March gives 2, stored as
            // 3.
            request.month = day.get(java.util.Calendar.MONTH) + 1;
            return this;
        }

        /** The given month (1 to 12) of the given year. */
        public Builder setDate(int year, int month) {
            // Stored without a check, so a 0 or 13 passes through; setDate(long) only ever yields
            // 1 to 12.
            request.year = year;
            request.month = month;
            return this;
        }

        public Builder setType(int type) {
            request.type = type;
            return this;
        }

        public Builder setBindDeviceInfo(BindDeviceInfo value) {
            request.bindDeviceInfo = value;
            return this;
        }

        public DeviceVeltaTixRequest build() {
            return request;
        }
    }
}
