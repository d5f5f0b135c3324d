/*
 * Holds the parameters of a month-mask query for one device channel, filled through its Builder.
 * The Builder sets the device, channel and product ids in its constructor and the rest through
 * chained setters. It writes straight into the request's fields, and build hands back that same
 * object, so setters called after build still change it. Several Builder methods are aliases that
 * write the same field, so the last one called wins.
 */
package com.mm.android.lc.http.request;

/**
 * Asks the cloud which days of a month have cloud records of a device channel (a month bitmap).
 */
public class CalreRioMaskRequest {
    private String did;
    private int cid;
    private String pid;
    private int year;
    private int month;
    /**
     * Empty unless a builder method sets it; the int type is stored as its decimal string, so a
     * type of 2 becomes "2".
     */
    private String videoType = "";
    /**
     * Null unless set, unlike the default of 1 in CloudBaseRecordsRequest.
     */
    private Integer multiView;
    private String fileType;
    /**
     * Set only through the Builder; the request has a getter for it but no setter.
     */
    private String shareId;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getShareId() {
        return shareId;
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

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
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
        protected final CalreRioMaskRequest request = new CalreRioMaskRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        /** The month of the day that holds the millis. */
        public Builder setDate(long millis) {
            // Calendar.getInstance uses the device's default time zone, so the year and month are
            // those of the local day that holds the millis.
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(millis);
            request.year = day.get(java.util.Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 stores January as 1 and December as 12,
            // the same range the two-argument setDate takes.
            request.month = day.get(java.util.Calendar.MONTH) + 1;
            return this;
        }

        /** The given month (1 to 12) of the given year. */
        public Builder setDate(int year, int month) {
            // Nothing is checked here: a month outside 1 to 12 is stored as given.
            request.year = year;
            request.month = month;
            return this;
        }

        public Builder setVideoType(int videoType) {
            request.videoType = String.valueOf(videoType);
            return this;
        }

        public Builder setMultiView(Integer multiView) {
            request.multiView = multiView;
            return this;
        }

        /**
         * Writes the same field as setVideoType; in the same way, setMultiCount writes the same
         * field as setMultiView.
         */
        public Builder setType(int type) {
            request.videoType = String.valueOf(type);
            return this;
        }

        public Builder setMultiCount(Integer value) {
            request.multiView = value;
            return this;
        }
        public Builder setFileType(String value) {
            request.fileType = value;
            return this;
        }

        /** setDate, setType and setFileType under the names the daily album calls. */
        public Builder setQueryDate(long millis) {
            return setDate(millis);
        }

        public Builder setQueryType(int type) {
            return setType(type);
        }

        public Builder setRecordType(String value) {
            return setFileType(value);
        }

        /** A shared channel's marks are asked for under its share id. */
        public Builder setShareId(String shareId) {
            request.shareId = shareId;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy.
         */
        public CalreRioMaskRequest build() {
            return request;
        }
    }
}
