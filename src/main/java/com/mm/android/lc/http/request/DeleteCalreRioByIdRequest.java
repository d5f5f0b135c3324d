/*
 * Carries the parameters of a cloud delete for one device channel, with the records chosen by id.
 * It is filled through Builder or through DeleteCalreRioRequestBuilder, which extends it. Both
 * builders write into the one request they create, and build returns that request, so a call on
 * either builder changes it. The edit-page builder adds multi-view and file-type setters. The base
 * Builder has no multi-view setter, so a request built only with it leaves multiView null.
 */
package com.mm.android.lc.http.request;

/**
 * Asks the cloud to delete cloud records of a device channel by their ids.
 */
public class DeleteCalreRioByIdRequest {
    private String did;
    private int cid;
    private String pid;
    /**
     * Null until set; each element wraps a single record id.
     */
    private java.util.List<RecordsElement> records;
    /**
     * Holds the share id when Builder.setShareId is called, and null otherwise; no other builder
     * method writes it.
     */
    private String type;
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

    public java.util.List<RecordsElement> getRecords() {
        return records;
    }

    public void setRecords(java.util.List<RecordsElement> records) {
        this.records = records;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /** One record to delete, by its id. */
    public static class RecordsElement {
        /**
         * Final, so an element keeps the id it was constructed with.
         */
        private final String recordId;

        public RecordsElement(String recordId) {
            this.recordId = recordId;
        }

        public String getRecordId() {
            return recordId;
        }
    }

    public static class Builder {
        protected final DeleteCalreRioByIdRequest request = new DeleteCalreRioByIdRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        public Builder setRecords(java.util.List<RecordsElement> value) {
            request.records = value;
            return this;
        }
        public Builder setShareId(String value) {
            request.type = value;
            return this;
        }
        public Builder setRecordType(String value) {
            request.fileType = value;
            return this;
        }

        public DeleteCalreRioByIdRequest build() {
            return request;
        }
    }

    /** The builder in the form the record edit page calls: records, the multi-view count and the file type. */
    public static class DeleteCalreRioRequestBuilder extends Builder {
        public DeleteCalreRioRequestBuilder(String did, int cid, String pid) {
            super(did, cid, pid);
        }

        /**
         * Has the same effect as the base setRecords, but it returns the subclass type so that
         * multiViewCount and fileType can be chained after it.
         */
        public DeleteCalreRioRequestBuilder records(java.util.List<RecordsElement> value) {
            request.records = value;
            return this;
        }

        public DeleteCalreRioRequestBuilder multiViewCount(Integer value) {
            request.multiView = value;
            return this;
        }

        /**
         * Alias of multiViewCount; both write the same field.
         */
        public DeleteCalreRioRequestBuilder multiView(Integer value) {
            return multiViewCount(value);
        }

        /**
         * Writes the same field as setRecordType, but returns the subclass type so the chain can
         * continue.
         */
        public DeleteCalreRioRequestBuilder fileType(String value) {
            request.fileType = value;
            return this;
        }
    }
}
