/*
 * Carries the parameters of a cloud delete of a device channel's records within a local time
 * window. It is filled through Builder, which sets the device, channel and product ids in its
 * constructor and then the window and event types; build returns the instance it filled. type,
 * multiView and fileType have no builder setter, so they can only be set through the request's own
 * setters.
 */
package com.mm.android.lc.http.request;

/**
 * Asks the cloud to delete the cloud records of a device channel between two local times.
 */
public class DeleteCalreRioByTimeRequest {
    private String did;
    private int cid;
    private String pid;
    private String localBeginTime;
    private String localEndTime;
    private String type;
    /**
     * Empty rather than null when no event types are given; type, multiView and fileType, by
     * contrast, stay null until set.
     */
    private String multiType = "";
    private Integer multiView;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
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


    public static class Builder {
        protected final DeleteCalreRioByTimeRequest request = new DeleteCalreRioByTimeRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        /**
         * Both bounds are stored as given, with no check of their format or that the begin comes
         * before the end.
         */
        public Builder setTimeRange(String localBeginTime, String localEndTime) {
            request.localBeginTime = localBeginTime;
            request.localEndTime = localEndTime;
            return this;
        }

        public Builder setEventTypes(String value) {
            request.multiType = value;
            return this;
        }

        public DeleteCalreRioByTimeRequest build() {
            return request;
        }
    }
}
