/*
 * ORMLite column mapping shared by concrete record types. Every field maps to a named column, and
 * all fields but the generated ID have setters. Record id, times, expiry, multi-view type and
 * status are kept as text columns. The two channel fields are stored independently of each other.
 */
package com.mm.android.lc.db.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A cloud record kept in the cloud media database: which device channel it belongs to, its id and span,
 * the records it pairs with (pair key, multi-view type), when it expires in the cloud, and its status.
 */
public abstract class BaseRecord implements Serializable {

    /**
     * generatedId lets ORMLite assign this key on insert; a new object reads 0 until then, and
     * there is no setter.
     */
    @DatabaseField(generatedId = true, columnName = "ID")
    private int id;

    /**
     * The record's own id as text, separate from the generated ID key.
     */
    @DatabaseField(columnName = "RECORD_ID")
    private String recordId;

    @DatabaseField(columnName = "DEVICE_SN_CODE")
    private String deviceSnCode;

    /**
     * A primitive int, so an unset value reads as 0 rather than null, unlike the String columns.
     */
    @DatabaseField(columnName = "CHANNEL_INDEX")
    private int channelIndex;

    @DatabaseField(columnName = "CHANNEL_ID")
    private String channelId;

    @DatabaseField(columnName = "PRODUCT_ID")
    private String productId;

    @DatabaseField(columnName = "PAIR_KEY")
    private String pairKey;

    /**
     * The begin and end times are stored exactly as the setters receive them, as text.
     */
    @DatabaseField(columnName = "LOCAL_BEGIN_TIME")
    private String localBeginTime;

    @DatabaseField(columnName = "LOCAL_END_TIME")
    private String localEndTime;

    @DatabaseField(columnName = "MULTI_TYPE")
    private String multiType;

    @DatabaseField(columnName = "EXPIRE_TIME")
    private String expireTime;

    @DatabaseField(columnName = "RECORD_STATUS")
    private String recordStatus;

    public int getId() {
        return id;
    }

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

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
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

    public String getPairKey() {
        return pairKey;
    }

    public void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    public String getLocalBeginTime() {
        return localBeginTime;
    }

    public void setLocalBeginTime(String localBeginTime) {
        this.localBeginTime = localBeginTime;
    }

    public String getLocalEndTime() {
        return localEndTime;
    }

    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }
}
