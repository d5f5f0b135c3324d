/*
 * Carries one record's data through the app as a plain serializable bean: record, device, channel
 * and product ids, times, cloud storage and stream details, bound-device fields and a list of
 * SubRecord. Most members are independent getter and setter pairs with no checks. The only
 * coupling is that setLocalBeginTime and setLocalEndTime also fill startTime and endTime from the
 * parsed string. No serialVersionUID is declared, so Java serialization derives one from the class
 * shape; changes to the class can change it, and earlier serialized copies then fail with
 * InvalidClassException.
 */
package com.mm.android.mediabizapi;

import java.io.Serializable;
import java.util.List;

/**
 * 录像信息的公共部分：录像 id、所属设备与通道、本地开始时间、云存储的地址与鉴权（区域、ak、文件 token、过期时间）、
 * 串流地址、下载到本地的 m3u8 路径，以及云录像的子录像（图片）列表
 */
public class CommonRecordInfo implements Serializable {

    private String recordId;
    /**
     * Null until setSubRecords. The getter returns the stored list itself, so edits made through
     * it change this record and are written with it when serialized.
     */
    private List<SubRecord> subRecords;
    private String deviceSnCode;
    /**
     * Kept apart from channelId; nothing here keeps the two in step, so a reader must know which
     * one its source filled.
     */
    private String channelIndex;
    /**
     * String form of the begin time. Set it through setLocalBeginTime to keep startTime matching,
     * because setStartTime alone leaves this string as it was.
     */
    private String localBeginTime;
    private String streamAddr;
    private String region;
    private String cloudUrl;
    private String userId;
    private String ak;
    private String fileToken;
    private String m3uLocalPath;
    /**
     * Kept as the given string; no parsing or comparison with the current time happens here.
     */
    private String expireTime;
    private String repository;
    /**
     * False until setCloud(true), so a record built without that call reads as not cloud.
     */
    private boolean cloud;
    private String recordInfoType;
    private String productId;
    private String channelId;
    private String bindDid;
    private String bindCid;
    private String bindPid;
    /**
     * Held beside bindDid, bindCid and bindPid. No setter fills one from the other, so the object
     * and the three strings can differ.
     */
    private com.mm.android.mediabizapi.bean.BindDeviceInfo bindDeviceInfo;
    private String streamType;
    private String localEndTime;
    private String fileName;
    /**
     * A long, so both the Long and the Int sizes of the record answers fit without narrowing.
     */
    private long size;
    private String videoType;
    private boolean mutli;
    /**
     * Stays 0 until set and is not tied to mutli; either can be set without the other.
     */
    private int multiNum;
    private String pairKey;
    private String objectType;
    /**
     * Millis of the begin time, written by setLocalBeginTime or setStartTime, whichever runs last;
     * it stays 0 until one of them runs.
     */
    private long startTime;
    /**
     * Millis of the end time, written by setLocalEndTime or setEndTime; whichever runs last wins.
     */
    private long endTime;
    /**
     * Stays 0 until set. It is an int, so a nullable encryptModel from an answer needs a value
     * chosen for null before setEncryptMode takes it.
     */
    private int encryptMode;
    private String encryptSecret;
    private String backgroudThumbUrl;
    /**
     * Kept apart from backgroudThumbUrl; each has its own setter and neither falls back on the
     * other.
     */
    private String thumbUrl;
    private String strategyType;
    private String recordStatus;
    private String queryRecordInfoFrom;
    private String multiType;
    private String recordPath;
    private int fileTypeCode;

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

    /** Also sets the start in millis, which the record searches and pages compare. */
    public void setLocalBeginTime(String localBeginTime) {
        this.localBeginTime = localBeginTime;
        // The string is stored before DateUtils.parseTime runs, so it is kept even if parsing
        // throws. The parsed millis then replace any value set earlier through setStartTime.
        setStartTime(dateutil.DateUtils.parseTime(localBeginTime));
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

    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public List<SubRecord> getSubRecords() {
        return subRecords;
    }

    public void setSubRecords(List<SubRecord> subRecords) {
        this.subRecords = subRecords;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public String getRecordInfoType() {
        return recordInfoType;
    }

    public void setRecordInfoType(String recordInfoType) {
        this.recordInfoType = recordInfoType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getBindDid() {
        return bindDid;
    }

    public void setBindDid(String bindDid) {
        this.bindDid = bindDid;
    }

    public String getBindCid() {
        return bindCid;
    }

    public void setBindCid(String bindCid) {
        this.bindCid = bindCid;
    }

    public String getBindPid() {
        return bindPid;
    }

    public void setBindPid(String bindPid) {
        this.bindPid = bindPid;
    }

    public com.mm.android.mediabizapi.bean.BindDeviceInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public void setBindDeviceInfo(com.mm.android.mediabizapi.bean.BindDeviceInfo bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getLocalEndTime() {
        return localEndTime;
    }

    /** Also sets the end in millis, which the record searches and pages compare. */
    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
        // Same order as setLocalBeginTime: the string is stored first, then the parsed millis
        // replace any value set through setEndTime.
        setEndTime(dateutil.DateUtils.parseTime(localEndTime));
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public boolean isMutli() {
        return mutli;
    }

    public boolean getMutli() {
        // Reads the same field as isMutli, so both accessor names give one answer.
        return isMutli();
    }

    public void setMutli(boolean mutli) {
        this.mutli = mutli;
    }

    public int getMultiNum() {
        return multiNum;
    }

    public void setMultiNum(int multiNum) {
        this.multiNum = multiNum;
    }

    public String getPairKey() {
        return pairKey;
    }

    public void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        // Writes only the millis and leaves localBeginTime unchanged, so the two can disagree
        // until setLocalBeginTime runs again.
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        // Writes only the millis; localEndTime keeps its old string.
        this.endTime = endTime;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getEncryptSecret() {
        return encryptSecret;
    }

    public void setEncryptSecret(String encryptSecret) {
        this.encryptSecret = encryptSecret;
    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getQueryRecordInfoFrom() {
        return queryRecordInfoFrom;
    }

    public void setQueryRecordInfoFrom(String queryRecordInfoFrom) {
        this.queryRecordInfoFrom = queryRecordInfoFrom;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /** The kind of source the record was found on (1 a cloud record, 5 a device record), as the message query marks it. */
    public void setFileType(int fileType) {
        this.fileTypeCode = fileType;
    }

    /**
     * 子录像：id、地址、大小、本地时间与类型
     */
    public static class SubRecord implements Serializable {
        private String subId;
        private String subUrl;
        private long subSize;
        /**
         * Kept as a plain string; unlike the record's begin time, no millis are derived from it.
         */
        private String localtime;
        /**
         * Null until set; the getter returns the stored list itself.
         */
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
