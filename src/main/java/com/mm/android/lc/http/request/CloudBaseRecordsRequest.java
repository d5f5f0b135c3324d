package com.mm.android.lc.http.request;

/**
 * The common part of a query for cloud records of a device channel: the local time window, the page
 * size (count), the record type, and for multi-view cameras the number of views. listOrder true lists
 * the records from the newest on. The window's end (endTime and localEndTime) moves as pages are read.
 */
public class CloudBaseRecordsRequest {
    protected String did;
    protected int cid;
    protected String pid;
    protected String localBeginTime;
    protected String localEndTime;
    protected long endTime;
    protected int count = 100;
    protected String videoType = "";
    protected String recordId = "";
    protected String multiType = "";
    protected Integer multiView = 1;
    protected String fileType;
    protected boolean listOrder;

    public String getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    public String getLocalBeginTime() {
        return localBeginTime;
    }

    public String getLocalEndTime() {
        return localEndTime;
    }

    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getMultiType() {
        return multiType;
    }

    public Integer getMultiView() {
        return multiView;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean getListOrder() {
        return listOrder;
    }
}
