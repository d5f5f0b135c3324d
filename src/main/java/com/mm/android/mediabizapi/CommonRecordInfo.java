package com.mm.android.mediabizapi;

import java.io.Serializable;
import java.util.List;

/**
 * 录像信息的公共部分：录像 id、所属设备与通道、本地开始时间、云存储的地址与鉴权（区域、ak、文件 token、过期时间）、
 * 串流地址、下载到本地的 m3u8 路径，以及云录像的子录像（图片）列表
 */
public class CommonRecordInfo implements Serializable {

    private String recordId;
    private List<SubRecord> subRecords;
    private String deviceSnCode;
    private String channelIndex;
    private String localBeginTime;
    private String streamAddr;
    private String region;
    private String cloudUrl;
    private String userId;
    private String ak;
    private String fileToken;
    private String m3uLocalPath;
    private String expireTime;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getLocalBeginTime() {
        return localBeginTime;
    }

    public void setLocalBeginTime(String localBeginTime) {
        this.localBeginTime = localBeginTime;
    }

    public String getStreamAddr() {
        return streamAddr;
    }

    public void setStreamAddr(String streamAddr) {
        this.streamAddr = streamAddr;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getFileToken() {
        return fileToken;
    }

    public void setFileToken(String fileToken) {
        this.fileToken = fileToken;
    }

    public String getM3uLocalPath() {
        return m3uLocalPath;
    }

    public void setM3uLocalPath(String m3uLocalPath) {
        this.m3uLocalPath = m3uLocalPath;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public List<SubRecord> getSubRecords() {
        return subRecords;
    }

    public void setSubRecords(List<SubRecord> subRecords) {
        this.subRecords = subRecords;
    }

    /**
     * 子录像：id、地址、大小、本地时间与类型
     */
    public static class SubRecord implements Serializable {
        private String subId;
        private String subUrl;
        private long subSize;
        private String localtime;
        private List<String> subTypeList;

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public String getSubUrl() {
            return subUrl;
        }

        public void setSubUrl(String subUrl) {
            this.subUrl = subUrl;
        }

        public long getSubSize() {
            return subSize;
        }

        public void setSubSize(long subSize) {
            this.subSize = subSize;
        }

        public String getLocaltime() {
            return localtime;
        }

        public void setLocaltime(String localtime) {
            this.localtime = localtime;
        }

        public List<String> getSubTypeList() {
            return subTypeList;
        }

        public void setSubTypeList(List<String> subTypeList) {
            this.subTypeList = subTypeList;
        }
    }
}
