package com.mm.android.lc.http.request;

/**
 * Asks the cloud for the playing details (stream address, keys, expiry) of cloud records of a device
 * channel; isDown also fetches each record's m3u playlist.
 */
public class CalreRioDetailsRequest<T> {
    private String did;
    private int cid;
    private String pid;
    private java.util.List<T> records = new java.util.ArrayList<>();
    private long date;
    private String localBeginTime;
    private Integer multiView = 1;
    private String fileType;
    private boolean isDown;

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

    public java.util.List<T> getRecords() {
        return records;
    }

    public void setRecords(java.util.List<T> records) {
        this.records = records;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getLocalBeginTime() {
        return localBeginTime;
    }

    public void setLocalBeginTime(String localBeginTime) {
        this.localBeginTime = localBeginTime;
    }

    public Integer getMultiView() {
        return multiView;
    }

    public void setMultiView(Integer multiView) {
        this.multiView = multiView;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }

    /** The task tag of a call about this channel: the call's name, the device and channel. */
    public String getTag(String call) {
        return call + "_" + did + "_" + cid + "_" + pid;
    }

    public static class Builder<T> {
        protected final CalreRioDetailsRequest<T> request = new CalreRioDetailsRequest<>();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        public Builder<T> setRecordList(java.util.List<T> value) {
            request.records = value;
            return this;
        }
        public Builder<T> setDate(long value) {
            request.date = value;
            return this;
        }
        public Builder<T> setChannelNum(Integer value) {
            request.multiView = value;
            return this;
        }
        public Builder<T> setFileType(String value) {
            request.fileType = value;
            return this;
        }
        public Builder<T> setDownM3U(boolean value) {
            request.isDown = value;
            return this;
        }

        public CalreRioDetailsRequest<T> build() {
            request.localBeginTime = CloudRecordsAggregateRequest.dayRange(request.date)[0];
            return request;
        }
    }
}
