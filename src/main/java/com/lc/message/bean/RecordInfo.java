/*
 * Describes one video recording (device-local, private-cloud or public-cloud) with its device
 * serial, channel, stream, time span, size, encryption and login details, exposed through getters
 * and setters on a DataInfo. A new instance counts as cloud with devPlatform 2, yet its type stays
 * null until setType is called. getId parses the string id to a long with -1 as fallback,
 * getLocalRecordStrId builds a composite key from several fields, and the two device-local checks
 * combine type with the IP and vlog flags.
 */
package com.lc.message.bean;

import android.text.TextUtils;

import app.alarm.log.LogHolder;

import com.lc.btl.lf.bean.DataInfo;

public class RecordInfo extends DataInfo {

    public String streamType;
    private String deviceSnCode;
    private String id;
    private int devPlatform = 2;  //1 IPC  2-普通设备
    private String channelIndex;
    private long loginSuccessHandle;
    /**
     * Null until setType; both device-local checks return false for a null type.
     */
    private RecordType type;
    private int encryptMode;
    private String pid;
    private String backgroudThumbUrl;
    private long startTime;
    private long endTime;
    private long size;
    private String username;
    private String password;
    private boolean isIpRecord;
    private boolean isVlogRecord = false;
    private String fileName;
    private String channelName;
    public String region;
    /**
     * 是否是云录像，默认为是
     **/
    private boolean isCloud = true;
    private RecordEventType eventType;
    private String cloudUrl;
    private String subType;
    private String multiType;
    private String encryptSecret;
    private String strategyType;

    public RecordInfo() {

    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getEncryptSecret() {
        return encryptSecret;
    }

    public long getEndTime() {
        return endTime;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Parses the stored string id; a null, non-numeric ("abc") or too-large id makes Long.valueOf
     * throw, the error is logged with the raw id, and -1 comes back, so a failed parse cannot be
     * told apart from a real id of -1. getStringId gives the unparsed value.
     */
    public long getId() {
        long longId = -1;
        try {
            longId = Long.valueOf(id);
        } catch (Exception e) {
            LogHolder.INSTANCE.log("getId(RecordInfo.java:106)------->>" + e.toString() + "    id=" + id);
        }
        return longId;
    }

    /**
     * Joins serial, channel, stream type, record type and start time with underscores; only a null
     * channelIndex becomes empty, and other nulls print as "null". Example: serial "SN1", channel
     * "0", stream "main", type DeviceLocal, start 1000 gives "SN1_0_main_DeviceLocal_1000".
     */
    public String getLocalRecordStrId() {
        return deviceSnCode + "_" + (channelIndex == null? "":channelIndex) + "_" + streamType + "_" + type + "_" + startTime;
    }

    public long getLoginSuccessHandle() {
        return loginSuccessHandle;
    }

    public String getMultiType() {
        return multiType;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Null and empty pid both come back as "", so callers never receive null here.
     */
    public String getPid() {
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        return pid;
    }

    public String getRegion() {
        return region;
    }

    public long getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getStringId() {
        return this.id;
    }

    public String getSubType() {
        return subType;
    }

    public RecordType getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCloud() {
        return isCloud;
    }

    public boolean isDeviceLocalRecord() {
        return type == null ? false : type == RecordType.DeviceLocal;
    }

    /**
     * By precedence a non-null type gives (DeviceLocal and not IP) or vlog: a PublicCloud record
     * with isVlogRecord true returns true, while a null type returns false even when isVlogRecord
     * is set.
     */
    public boolean isDeviceLocalRecordAndNoIpRecord() {
        return type == null ? false : (type == RecordType.DeviceLocal && !isIpRecord) || isVlogRecord;
    }

    public boolean isIpRecord() {
        return isIpRecord;
    }

    public boolean isVlogRecord() {
        return isVlogRecord;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCloud(boolean cloud) {
        isCloud = cloud;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setEncryptSecret(String encryptSecret) {
        this.encryptSecret = encryptSecret;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIpRecord(boolean ipRecord) {
        isIpRecord = ipRecord;
    }

    public void setLoginSuccessHandle(long loginSuccessHandle) {
        this.loginSuccessHandle = loginSuccessHandle;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVlogRecord(boolean vlogRecord) {
        isVlogRecord = vlogRecord;
    }

    /**
     * Each constant carries a description that toString returns instead of the constant name, so
     * concatenation and logging show the description. Five constants (CloudAll, CloudNiceDay, All,
     * Manual, Event) share an empty description, so a description does not single out one
     * constant. Enum.valueOf still matches names: valueOf("Manual") returns Manual, whose
     * description is empty, not DeviceManual.
     */
    public enum RecordEventType {
        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),
        /*
            公有云
         */
        CloudAll(""),
        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudVehicle("1002"),//车辆
        CloudFace("1003"),//人脸
        CloudAbnormalSound("1004"),
        callRecord("1005"),//门口机呼叫录像
        CloudTimeRecord("2000"),
        CloudPet("2002"),//宠物
        CloudParcel("2003"),//包裹
        CloudNiceDay(""),
        CloudHeaderRecord("6001"), // 片头录像

        SaasDeviceAll("all"),

        CrossRegion("crossRegion"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),
        Vlog("Vlog"),
        MUTI("muti"),

        All(""),
        Manual(""),
        Event("");
        private String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * No toString override, so a value prints as its constant name, which is the form
     * getLocalRecordStrId embeds in its key.
     */
    public enum RecordType {
        DeviceLocal,
        PrivateCloud,
        PublicCloud      //云录像
    }
}
