package com.mm.android.lc.http.request;

import com.mm.android.mediabizapi.bean.BindDeviceInfo;

/**
 * Asks a device for all records of one day on its SD card, read page by page until the day is done.
 */
public class DeviceRecordsByDayRequest extends DeviceBaseRecordsRequest {

    public static class Builder {
        protected final DeviceRecordsByDayRequest request = new DeviceRecordsByDayRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        /** The day that holds the millis, from midnight to 23:59:59. */
        public Builder setDate(long millis) {
            String[] range = CloudRecordsAggregateRequest.dayRange(millis);
            request.beginTimeStr = range[0];
            request.endTimeStr = range[1];
            request.beginTime = dateutil.DateUtils.parseTime(range[0]);
            request.endTime = dateutil.DateUtils.parseTime(range[1]);
            return this;
        }

        public Builder setQueryType(int type) {
            request.type = type;
            return this;
        }

        public Builder setLimit(int limit) {
            request.limit = limit;
            return this;
        }

        /** true lists the day from its first record on ("asc"), false from its last ("desc"). */
        public Builder setOrder(boolean ascending) {
            request.order = ascending ? "asc" : "desc";
            return this;
        }

        /** The device answers the records of a query in the order asked (its P_RQD property). */
        public Builder setSupportRqd(boolean supportRqd) {
            request.supportRqd = supportRqd;
            return this;
        }

        public Builder setNeedReverseOrder(boolean needReverseOrder) {
            request.needReverseOrder = needReverseOrder;
            return this;
        }

        public Builder setOrder(String order) {
            request.order = order;
            return this;
        }

        public Builder setMultiView(int num) {
            request.num = num;
            return this;
        }

        public Builder setBindDeviceInfo(BindDeviceInfo bindDeviceInfo) {
            request.bindDeviceInfo = bindDeviceInfo;
            return this;
        }

        public DeviceRecordsByDayRequest build() {
            return request;
        }
    }
}
