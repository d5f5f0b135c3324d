package com.mm.android.lc.http.request;

/**
 * Asks the cloud for one day's records of a device channel, page by page (count a page), in order
 * "asc" or "desc"; the records are kept in the local record cache. multiView is the number of views
 * of a multi-view camera, fileType "picture" asks for cloud images.
 */
public class CloudRecordsAggregateRequest {
    private String did;
    private int cid;
    private String pid;
    private long date;
    private int pagNum = 1;
    private String localBeginTime;
    private String localEndTime;
    private int count = 100;
    private String order = "desc";
    private int multiView = 1;
    private String multiType = "";
    private String fileType;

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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPagNum() {
        return pagNum;
    }

    public void setPagNum(int pagNum) {
        this.pagNum = pagNum;
    }

    public String getLocalBeginTime() {
        return localBeginTime;
    }

    public void setLocalBeginTime(String localBeginTime) {
        this.localBeginTime = localBeginTime;
    }

    public String getLocalEndTime() {
        return localEndTime;
    }

    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getMultiView() {
        return multiView;
    }

    public void setMultiView(int multiView) {
        this.multiView = multiView;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /** The task tag of a call about this channel: the call's name, the device and channel. */
    public String getTag(String call) {
        return call + "_" + did + "_" + cid + "_" + pid;
    }

    /** Midnight to 23:59:59 of the day that holds the millis, as "yyyy-MM-dd HH:mm:ss". */
    static String[] dayRange(long millis) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long begin = day.getTimeInMillis();
        return new String[]{dateutil.DateUtils.formatTime(begin), dateutil.DateUtils.formatTime(begin + 24L * 3600 * 1000 - 1000)};
    }

    public static class Builder {
        protected final CloudRecordsAggregateRequest request = new CloudRecordsAggregateRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        public Builder setDate(long value) {
            request.date = value;
            return this;
        }
        public Builder setCount(int value) {
            request.count = value;
            return this;
        }
        public Builder setMultiType(String value) {
            request.multiType = value;
            return this;
        }
        public Builder setOrder(String value) {
            request.order = value;
            return this;
        }
        public Builder setChannelNum(int value) {
            request.multiView = value;
            return this;
        }
        public Builder setFileType(String value) {
            request.fileType = value;
            return this;
        }

        public CloudRecordsAggregateRequest build() {
            String[] range = dayRange(request.date);
            request.localBeginTime = range[0];
            request.localEndTime = range[1];
            return request;
        }
    }
}
