/*
 * Carries the parameters of a delete from the local cache of a device channel's records within a
 * local time window. It is filled through Builder, which returns the instance it filled. fileType
 * has no builder setter and stays null unless the request's own setter is called.
 */
package com.mm.android.lc.http.request;

/**
 * Asks to delete the records of a device channel between two local times from the local record cache.
 */
public class DeleteDBCalreRioByTimeRequest {
    private String did;
    private int cid;
    private String pid;
    private String localBeginTime;
    private String localEndTime;
    /**
     * Empty, not null, when setEventTypes is never called.
     */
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


    public static class Builder {
        protected final DeleteDBCalreRioByTimeRequest request = new DeleteDBCalreRioByTimeRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        /**
         * Stores both bounds as given, with no check of their format or that the begin comes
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

        public DeleteDBCalreRioByTimeRequest build() {
            return request;
        }
    }
}
