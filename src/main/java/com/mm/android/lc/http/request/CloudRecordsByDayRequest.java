package com.mm.android.lc.http.request;

/**
 * Asks the cloud for all records of one day of a device channel, read page by page until the day is
 * done.
 */
public class CloudRecordsByDayRequest extends CloudBaseRecordsRequest {

    public static class Builder {
        protected final CloudRecordsByDayRequest request = new CloudRecordsByDayRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        /** The day that holds the millis, from midnight to 23:59:59. */
        public Builder setQueryDate(long millis) {
            String[] range = CloudRecordsAggregateRequest.dayRange(millis);
            request.localBeginTime = range[0];
            request.localEndTime = range[1];
            request.endTime = dateutil.DateUtils.parseTime(range[1]);
            return this;
        }

        /** A shared channel's records are asked for under its share id. */
        public Builder setShareId(String shareId) {
            request.recordId = shareId == null ? "" : shareId;
            return this;
        }

        public Builder setEventType(String multiType) {
            request.multiType = multiType;
            return this;
        }

        public Builder setRecordType(String fileType) {
            request.fileType = fileType;
            return this;
        }

        public Builder setPageSize(int count) {
            request.count = count;
            return this;
        }

        public Builder setListOrder(boolean listOrder) {
            request.listOrder = listOrder;
            return this;
        }

        public CloudRecordsByDayRequest build() {
            return request;
        }
    }
}
