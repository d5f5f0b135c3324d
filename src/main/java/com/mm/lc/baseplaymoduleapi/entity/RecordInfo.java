/*
 * Holds one record as a serializable bean built on CommonRecordInfo, and answers the
 * RecordInfoProvider calls (times, local begin time, thumbnail) from its own fields or the
 * superclass. String fields start empty; the enums, thumbnail bytes, report and device objects
 * start null. A few setters keep two views of one value in step: setLocalEndTime also sets
 * endTime, setId(long) stores the number as text, and two pairs of thumbnail accessors share one
 * array. The event type is kept as an enum and passes in and out as its constant name.
 */
package com.mm.lc.baseplaymoduleapi.entity;

import androidx.annotation.NonNull;

import com.mm.android.mediabizapi.CommonRecordInfo;

import java.io.Serializable;

import recordinfo.RecordInfoProvider;

/**
 * One video record, on the cloud or on the device's card: its device and channel, time span, where
 * its video and cover are, how it is encrypted and what kind of event it holds.
 */
public class RecordInfo extends CommonRecordInfo implements Serializable, RecordInfoProvider {
    /**
     * Java serialization checks this value when a saved record is read back, and a stream written
     * with a different value fails to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Where the record is kept; a record's type stays null until setType is called.
     */
    public enum RecordType {
        PublicCloud,
        DeviceLocal
    }

    /**
     * Only the constants whose names start with "Device" are mapped to DeviceHeaderDetect by
     * convertEventType, so a new device-side constant needs that prefix to be treated as one.
     */
    public enum RecordEventType {
        All,
        CloudAll,
        CloudAlarmMsg,
        CloudVideoMsg,
        CloudHeaderRecord,
        CloudHeaderDetect,
        DeviceAll,
        SaasDeviceAll,
        DeviceManual,
        DeviceNormal,
        DeviceHuman,
        DeviceHeaderDetect,
        DeviceEvent,
        DeviceDetect;

        /** The type as a record's event type string carries it (its name, as setRecordEventType reads it). */
        public String getDescription() {
            return name();
        }
    }

    /**
     * Strings start as "" rather than null, so a getter gives "" for anything never set; a setter
     * given null stores null, though.
     */
    private String recordInfoType = "";
    private String channelId = "";
    private String productId = "";
    private String id = "";
    /**
     * Both times start at 0; endTime is also written by setLocalEndTime, so it changes whenever
     * the text end time does.
     */
    private long startTime;
    private long endTime;
    /**
     * Text form of the end time; change it only through setLocalEndTime so endTime follows it.
     */
    private String localEndTime = "";
    private long size;
    /**
     * Both enums start null, and convertEventType, getRecordEventType and setRecordEventType all
     * handle a null event type.
     */
    private RecordType type;
    private RecordEventType eventType;
    private String videoType = "";
    private String multiType = "";
    private String streamType = "";
    private String fileName = "";
    private String recordPath = "";
    private String backgroudThumbUrl = "";
    private String thumbUrl = "";
    /**
     * Keeps the very array it is given, not a copy, so later changes to that array by the caller
     * show here; both thumbnail setter pairs write it.
     */
    private byte[] recordThumbBytes;
    /** The record list showed its thumbnail. */
    private boolean thumbShown;
    private int encryptMode;
    private String encryptSecret = "";
    private String pairKey = "";
    private String password = "";
    private String username = "";
    private String channelName = "";
    private String deviceName = "";
    private String deviceType = "";
    private int devPlatform;
    private long loginSuccessHandle;
    private String skipUrl = "";
    private String condensedRecordType = "";
    private String title = "";
    private int securityRiskLevel;
    private String sceneEventLev = "";
    private String aiTag = "";
    private String uuid = "";
    private String viewAction = "";
    private String labelType = "";
    private String queryRecordInfoFrom = "";
    private String recordStatus = "";
    private String folderId = "";
    private String collectType = "";
    private String createTime = "";
    private int multiNum;
    private int extendType;
    /** Public as well, for the mappers that set it as a field. */
    public boolean isCloud;
    private boolean ipRecord;
    private boolean mutli;
    private boolean bindDevice;
    /** The alarm level a timeline segment of this record is drawn with. */
    private int typeLevel;
    private String strategyType = "";

    @Override
    public String getRecordInfoType() {
        return recordInfoType;
    }

    public void setRecordInfoType(String recordInfoType) {
        this.recordInfoType = recordInfoType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the number as decimal text, e.g. 42 becomes "42", so getId returns a String whichever
     * setter was used.
     */
    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLocalEndTime() {
        return localEndTime;
    }

    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
        // The text is stored first and then parsed into endTime, so both end times change
        // together; what endTime becomes for text that does not parse is up to
        // DateUtils.parseTime.
        setEndTime(dateutil.DateUtils.parseTime(localEndTime));
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    /** The event type of a record of the given record type: a human record (1001) is a human-detect one of its kind (cloud or device). */
    public static RecordEventType convertEventType(RecordEventType eventType, int recordType) {
        // Any record type other than 1001 returns the given event type unchanged, null included.
        if (recordType != 1001) {
            return eventType;
        }
        // Only a name starting with "Device" gives DeviceHeaderDetect: DeviceNormal gives
        // DeviceHeaderDetect, while CloudAlarmMsg, All, SaasDeviceAll and null all give
        // CloudHeaderDetect.
        return eventType != null && eventType.name().startsWith("Device") ? RecordEventType.DeviceHeaderDetect : RecordEventType.CloudHeaderDetect;
    }

    /** The event type's name (none when unknown), as the cloud picture request sends it. */
    public String getRecordEventType() {
        // Gives the constant's exact name, e.g. "DeviceHuman", which setRecordEventType turns back
        // into the same constant, so the two round-trip.
        return eventType == null ? null : eventType.name();
    }

    /** The event type by its name, as the RN pages send it; an unknown name leaves none. */
    public void setRecordEventType(String recordEventType) {
        // Starting at null means a null name, or one that matches no constant, clears the event
        // type rather than keeping the old one.
        RecordEventType found = null;
        for (RecordEventType type : RecordEventType.values()) {
            // The match is exact and case-sensitive, so "devicehuman" matches nothing; enum names
            // are unique, so at most one constant matches.
            if (type.name().equals(recordEventType)) {
                found = type;
            }
        }
        this.eventType = found;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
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

    public byte[] getRecordThumbBytes() {
        return recordThumbBytes;
    }

    @Override
    public void setRecordThumbBytes(@NonNull byte[] recordThumbBytes) {
        // The @NonNull mark holds only on this setter; setThumbBytes writes the same field and
        // takes null as well.
        this.recordThumbBytes = recordThumbBytes;
    }

    /** The same thumbnail bytes as getRecordThumbBytes, under the name the record list reads. */
    public byte[] getThumbBytes() {
        return recordThumbBytes;
    }

    /**
     * Shares the field with setRecordThumbBytes, so whichever of the two is called last decides
     * the thumbnail both getters return.
     */
    public void setThumbBytes(byte[] thumbBytes) {
        this.recordThumbBytes = thumbBytes;
    }

    public void setThumbShown(boolean thumbShown) {
        this.thumbShown = thumbShown;
    }

    /** A record always holds its own record info. */
    @Override
    public boolean hasRecordInfo() {
        return true;
    }

    @Override
    public Long getRecordStartTime() {
        // The primitive field is boxed, so this never returns null; it is 0 while the start time
        // was never set.
        return startTime;
    }

    @Override
    public Long getRecordEndTime() {
        // Boxed from endTime in the same way, which setEndTime or setLocalEndTime last wrote.
        return endTime;
    }

    @Override
    public String getRecordLocalBeginTime() {
        // Taken from the superclass's local begin time, since no field of this class holds it.
        return getLocalBeginTime();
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

    public String getPairKey() {
        return pairKey;
    }

    public void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public long getLoginSuccessHandle() {
        return loginSuccessHandle;
    }

    public void setLoginSuccessHandle(long loginSuccessHandle) {
        this.loginSuccessHandle = loginSuccessHandle;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getCondensedRecordType() {
        return condensedRecordType;
    }

    public void setCondensedRecordType(String condensedRecordType) {
        this.condensedRecordType = condensedRecordType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSecurityRiskLevel() {
        return securityRiskLevel;
    }

    public void setSecurityRiskLevel(int securityRiskLevel) {
        this.securityRiskLevel = securityRiskLevel;
    }

    public String getSceneEventLev() {
        return sceneEventLev;
    }

    public void setSceneEventLev(String sceneEventLev) {
        this.sceneEventLev = sceneEventLev;
    }

    public String getAiTag() {
        return aiTag;
    }

    public void setAiTag(String aiTag) {
        this.aiTag = aiTag;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getViewAction() {
        return viewAction;
    }

    public void setViewAction(String viewAction) {
        this.viewAction = viewAction;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getQueryRecordInfoFrom() {
        return queryRecordInfoFrom;
    }

    public void setQueryRecordInfoFrom(String queryRecordInfoFrom) {
        this.queryRecordInfoFrom = queryRecordInfoFrom;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public int getTypeLevel() {
        return typeLevel;
    }

    public void setTypeLevel(int typeLevel) {
        this.typeLevel = typeLevel;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMultiNum() {
        return multiNum;
    }

    public void setMultiNum(int multiNum) {
        this.multiNum = multiNum;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    /** A cloud record is downloaded from its file's address, which its details carry. */
    public boolean needCheckDetails() {
        // Follows the isCloud field alone, so a record marked cloud reports true here even before
        // any address is known.
        return isCloud;
    }

    /** The record's details (its file's address) are known. */
    public boolean detailInfoFlag() {
        // False when the superclass's cloud URL is null or empty; a record with needCheckDetails
        // true and this false still lacks its details.
        return getCloudUrl() != null && !getCloudUrl().isEmpty();
    }

    public boolean isCloud() {
        return isCloud;
    }

    public void setCloud(boolean cloud) {
        this.isCloud = cloud;
    }

    public boolean isIpRecord() {
        return ipRecord;
    }

    public void setIpRecord(boolean ipRecord) {
        this.ipRecord = ipRecord;
    }

    /** The id the record's download task and saved file are kept under. */
    public String getStringId() {
        // Read from the superclass's record id, not from the id field that setId writes, so the
        // two are separate values.
        return getRecordId();
    }

    public boolean isVlogRecord() {
        return vlogRecord;
    }

    public void setVlogRecord(boolean vlogRecord) {
        this.vlogRecord = vlogRecord;
    }

    /**
     * Starts false until setVlogRecord is called; its place below the accessors does not matter in
     * Java.
     */
    private boolean vlogRecord;

    public boolean isMutli() {
        return mutli;
    }

    public void setMutli(boolean mutli) {
        this.mutli = mutli;
    }

    public boolean isBindDevice() {
        return bindDevice;
    }

    public void setBindDevice(boolean bindDevice) {
        this.bindDevice = bindDevice;
    }

    /** The play report of the record: the time its report counts from (null when none). */
    public static class RecordReport implements Serializable {
        private Long startTime;

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Null until setRecordReport is called; the report object is kept as given, so changes made
     * through it later show here.
     */
    private RecordReport recordReport;

    public RecordReport getRecordReport() {
        return recordReport;
    }

    public void setRecordReport(RecordReport recordReport) {
        this.recordReport = recordReport;
    }

    /** The sub-device a bound record belongs to (its did, pid and channel), or null. */
    public com.mm.android.mediabizapi.bean.BindDeviceInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public void setBindDeviceInfo(com.mm.android.mediabizapi.bean.BindDeviceInfo bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }

    /** The kind of file the record is ("video", "picture", ...). */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /** A cloud-disk (cloud storage) record, played and downloaded as a whole file. */
    public boolean isCloudStroagePlay() {
        return cloudStroagePlay;
    }

    public void setCloudStroagePlay(boolean cloudStroagePlay) {
        this.cloudStroagePlay = cloudStroagePlay;
    }

    /** The device's LAN address when it was found on the phone's network, else null. */
    public com.lc.lib.entity.IOTDevInfo getIotDevInfo() {
        return iotDevInfo;
    }

    public void setIotDevInfo(com.lc.lib.entity.IOTDevInfo iotDevInfo) {
        this.iotDevInfo = iotDevInfo;
    }

    /**
     * These start as null, "", false and null, like the fields above.
     */
    private com.mm.android.mediabizapi.bean.BindDeviceInfo bindDeviceInfo;
    private String fileType = "";
    private boolean cloudStroagePlay;
    private com.lc.lib.entity.IOTDevInfo iotDevInfo;
}
