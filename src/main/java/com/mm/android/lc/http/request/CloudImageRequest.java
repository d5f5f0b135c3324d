package com.mm.android.lc.http.request;

import com.mm.android.mediabizapi.CommonRecordInfo;

/**
 * Asks for the sub-images of a cloud record of a device channel, of one event type; the device password
 * opens an encrypted record.
 */
public class CloudImageRequest {
    private String did;
    private int cid;
    private String pid;
    private CommonRecordInfo record;
    private String recordEventType;
    private boolean supportTcm;
    private String devicePassword;

    public String getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    public CommonRecordInfo getRecord() {
        return record;
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    /** The task tag of a call about this channel: the call's name, the device and channel. */
    public String getTag(String call) {
        return call + "_" + did + "_" + cid + "_" + pid;
    }

    public static class Builder {
        private final CloudImageRequest request = new CloudImageRequest();

        public Builder(String did, int cid, String pid) {
            request.did = did;
            request.cid = cid;
            request.pid = pid;
        }

        public Builder setRecordInfo(CommonRecordInfo record) {
            request.record = record;
            return this;
        }

        public Builder setEventType(String recordEventType) {
            request.recordEventType = recordEventType;
            return this;
        }

        public Builder setSupportTcm(boolean supportTcm) {
            request.supportTcm = supportTcm;
            return this;
        }

        public Builder setDevicePassword(String devicePassword) {
            request.devicePassword = devicePassword;
            return this;
        }

        public CloudImageRequest build() {
            return request;
        }
    }
}
