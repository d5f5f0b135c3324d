/*
 * Carries the parameters of a delete from the local cache of given records of one device channel,
 * generic in the record type T. Builder<T> fills the one instance it creates, and build returns
 * it. DeleteDBRecordRequestBuilder fixes T to the play module's RecordInfo and adds chainable
 * setters under the edit page's names.
 */
package com.mm.android.lc.http.request;

/**
 * Asks to delete records of a device channel from the local record cache (and their m3u files).
 */
public class DeleteDBCalreRioByIdRequest<T> {
    private String did;
    private int cid;
    private String pid;
    /**
     * Starts as an empty list, so a request built without records holds an empty list rather than
     * null; passing null to setRecordInfos or records replaces it with null.
     */
    private java.util.List<T> records = new java.util.ArrayList<>();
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

    public java.util.List<T> getRecords() {
        return records;
    }

    public void setRecords(java.util.List<T> records) {
        this.records = records;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public static class Builder<T> {
        protected final DeleteDBCalreRioByIdRequest<T> request = new DeleteDBCalreRioByIdRequest<>();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        public Builder<T> setRecordInfos(java.util.List<T> value) {
            request.records = value;
            return this;
        }
        public Builder<T> setRecordType(String value) {
            request.fileType = value;
            return this;
        }

        public DeleteDBCalreRioByIdRequest<T> build() {
            return request;
        }
    }

    /** The builder in the form the record edit page calls, for the records it shows. */
    public static class DeleteDBRecordRequestBuilder extends Builder<com.mm.lc.baseplaymoduleapi.entity.RecordInfo> {
        public DeleteDBRecordRequestBuilder(String did, int cid, String pid) {
            super(did, cid, pid);
        }

        public DeleteDBRecordRequestBuilder records(java.util.List<com.mm.lc.baseplaymoduleapi.entity.RecordInfo> value) {
            request.records = value;
            return this;
        }

        /**
         * Alias of records; both write the same field.
         */
        public DeleteDBRecordRequestBuilder recordInfos(java.util.List<com.mm.lc.baseplaymoduleapi.entity.RecordInfo> value) {
            return records(value);
        }

        /**
         * Writes the same field as setRecordType, but returns the subclass type so its setters
         * stay chainable.
         */
        public DeleteDBRecordRequestBuilder fileType(String value) {
            request.fileType = value;
            return this;
        }
    }
}
