/*
 * Alarm message bean built on UniMessageInfo. The constructor marks each instance as
 * GeneralAlarmMessage, and identity rests only on the inherited id, so equal ids mean equal
 * objects in lists, sets and maps. The four list fields start as empty ArrayLists, and their
 * getters and setters hand the same list objects in and out without copying. Child messages are
 * instances of this same class, so a parent and its children share the id-based equality.
 * hasPictures is the one derived check, and it treats a null list the same as an empty one.
 */
package com.lc.message.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警消息。childId 为通道号（字符串），channelId 为其数值形式；picurlArray 为告警图片地址，
 * childMessages 为折叠在本条主消息下的子消息。列表字段初始即非空。
 */
public class UniAlarmMessageInfo extends UniMessageInfo {

    /**
     * 告警事件类型分组，allAlarm 表示不按类型过滤。
     */
    public enum LabelType {
        allAlarm,
        other
    }
    private String deviceId;
    private String productId;
    /**
     * childId and channelId are set independently; neither setter updates the other, so callers
     * must keep the string and the number in step.
     */
    private String childId;
    private int channelId;
    private String childType;
    private String name;
    /**
     * A plain string; nothing in this class relates it to MsgType or to labelType.
     */
    private String alarmMessageType;
    private String token;
    private String remark;
    private String familyId;
    private String thumbUrl;
    private String defaultImg;
    private String encryptSecret;
    private String aiTag;
    private String labelType;
    private String viewAction;
    private int ref;
    private String msgIcon;
    private String msgFlag;
    private String lensName;
    private String sceneEventLev;
    private int securityRiskLevel;
    private String lrecordStopTime;
    private String alarmInterval;
    /**
     * Both ids default to 0 and are stored as given; nothing here links them to the childMessages
     * list.
     */
    private long parentAlarmId;
    private long primaryAlarmId;
    private int viewIndex;
    private int queryFlag;
    private int notifyId;
    private String featureIdList;
    private String description;
    private String recordId;
    private String supportFeaturePicIndexs;
    /**
     * These flags all start false, which a message whose source omits them keeps.
     */
    private boolean hasLinkage;
    private boolean hasMute;
    private boolean nicknameReplaceResult;
    private boolean supportFeatureFilter;
    private boolean mutli;
    /** For an SOS alarm: whether someone has already stopped (dealt with) it. */
    private boolean stopSosAlarm;
    /**
     * Starting as empty lists lets callers iterate or add without a null check unless a setter
     * later stores null.
     */
    private List<String> picurlArray = new ArrayList<>();
    private List<String> smartDetectList = new ArrayList<>();
    private List<Detect> detects = new ArrayList<>();
    private List<UniAlarmMessageInfo> childMessages = new ArrayList<>();

    /**
     * Sets the inherited type, which the base class leaves null, so every alarm built this way
     * reports GeneralAlarmMessage until setMsgType changes it.
     */
    public UniAlarmMessageInfo() {
        mMsgType = MsgType.GeneralAlarmMessage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    /**
     * Defaults to 0 until set, so 0 cannot tell an unset channel apart from channel 0.
     */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getEncryptSecret() {
        return encryptSecret;
    }

    public void setEncryptSecret(String encryptSecret) {
        this.encryptSecret = encryptSecret;
    }

    public String getAiTag() {
        return aiTag;
    }

    public void setAiTag(String aiTag) {
        this.aiTag = aiTag;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getViewAction() {
        return viewAction;
    }

    public void setViewAction(String viewAction) {
        this.viewAction = viewAction;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public String getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(String msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getLensName() {
        return lensName;
    }

    public void setLensName(String lensName) {
        this.lensName = lensName;
    }

    public String getSceneEventLev() {
        return sceneEventLev;
    }

    public void setSceneEventLev(String sceneEventLev) {
        this.sceneEventLev = sceneEventLev;
    }

    public int getSecurityRiskLevel() {
        return securityRiskLevel;
    }

    public void setSecurityRiskLevel(int securityRiskLevel) {
        this.securityRiskLevel = securityRiskLevel;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    public String getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(String alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    public long getParentAlarmId() {
        return parentAlarmId;
    }

    public void setParentAlarmId(long parentAlarmId) {
        this.parentAlarmId = parentAlarmId;
    }

    public long getPrimaryAlarmId() {
        return primaryAlarmId;
    }

    public void setPrimaryAlarmId(long primaryAlarmId) {
        this.primaryAlarmId = primaryAlarmId;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getFeatureIdList() {
        return featureIdList;
    }

    public void setFeatureIdList(String featureIdList) {
        this.featureIdList = featureIdList;
    }

    public String getSupportFeaturePicIndexs() {
        return supportFeaturePicIndexs;
    }

    public void setSupportFeaturePicIndexs(String supportFeaturePicIndexs) {
        this.supportFeaturePicIndexs = supportFeaturePicIndexs;
    }

    public boolean isStopSosAlarm() {
        return stopSosAlarm;
    }

    public void setStopSosAlarm(boolean stopSosAlarm) {
        this.stopSosAlarm = stopSosAlarm;
    }

    /**
     * Named hasLinkage rather than isHasLinkage, so tools that find boolean properties through the
     * is or get prefix do not see it.
     */
    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public boolean hasMute() {
        return hasMute;
    }

    public void setHasMute(boolean hasMute) {
        this.hasMute = hasMute;
    }

    /**
     * Guards against null because the setter accepts null. setPicurlArray(null) gives false, an
     * empty list gives false, and a list with one URL gives true.
     */
    public boolean hasPictures() {
        return picurlArray != null && !picurlArray.isEmpty();
    }

    public boolean isNicknameReplaceResult() {
        return nicknameReplaceResult;
    }

    public void setNicknameReplaceResult(boolean nicknameReplaceResult) {
        this.nicknameReplaceResult = nicknameReplaceResult;
    }

    public boolean isSupportFeatureFilter() {
        return supportFeatureFilter;
    }

    public void setSupportFeatureFilter(boolean supportFeatureFilter) {
        this.supportFeatureFilter = supportFeatureFilter;
    }

    /**
     * Spelled getMutli rather than isMutli; the field name is used as it stands.
     */
    public boolean getMutli() {
        return mutli;
    }

    public void setMutli(boolean mutli) {
        this.mutli = mutli;
    }

    /**
     * Returns the stored list itself, so adding to it changes this message. It returns null after
     * setPicurlArray(null).
     */
    public List<String> getPicurlArray() {
        return picurlArray;
    }

    /**
     * Keeps the caller's list object, so the caller's later edits show up here too.
     */
    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public List<String> getSmartDetectList() {
        return smartDetectList;
    }

    public void setSmartDetectList(List<String> smartDetectList) {
        this.smartDetectList = smartDetectList;
    }

    public List<Detect> getDetects() {
        return detects;
    }

    public void setDetects(List<Detect> detects) {
        this.detects = detects;
    }

    /**
     * The live list of folded children. Each child equals any other message with the same id,
     * including its parent when their ids match.
     */
    public List<UniAlarmMessageInfo> getChildMessages() {
        return childMessages;
    }

    public void setChildMessages(List<UniAlarmMessageInfo> childMessages) {
        this.childMessages = childMessages;
    }

    /**
     * 封面状态标记（如 "locked"、"auth_locked"），为空时按消息 id 取标签。
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /** The same alarm by its id: a copy fetched again (or read again from the store) equals the listed one. */
    @Override
    public boolean equals(Object o) {
        // Only the id is compared; title, time, read state and every field of this class are
        // ignored. instanceof makes a null argument false. Because && binds tighter than ||, the
        // id check runs only for UniAlarmMessageInfo arguments.
        return this == o || o instanceof UniAlarmMessageInfo && ((UniAlarmMessageInfo) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal messages share a hash; id 5 hashes to
        // 5. Changing the id of a message already inside a HashSet or HashMap leaves it filed
        // under the old hash.
        return Long.hashCode(getId());
    }

    // record sub plugins
    /** The message's text as shown (its title), for the logs. */
    public String getMessage() {
        // Null when no title has been set.
        return getTitle();
    }
}
