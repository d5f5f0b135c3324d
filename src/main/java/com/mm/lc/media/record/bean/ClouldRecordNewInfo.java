/*
 * Holds one cloud record row for the record lists: device and record identifiers, a time range, a
 * thumbnail address and list flags for selection, view type, edit permission, download state and
 * decode state. It can also carry a RecordInfo. The RecordInfoProvider methods read through to
 * that RecordInfo. Each of them returns null, or does nothing in the case of the thumbnail setter,
 * while no RecordInfo is set, so callers either check hasRecordInfo first or handle null. The
 * plain startTime and endTime fields are kept apart from the RecordInfo times, and nothing here
 * keeps the two in step.
 */
package com.mm.lc.media.record.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lc.btl.lf.bean.DataInfo;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import recordinfo.RecordInfoProvider;

public class ClouldRecordNewInfo extends DataInfo implements RecordInfoProvider {
    private long id;
    private String deviceSnCode;
    private String recordId;
    private String timeScope;
    private long startTime;
    private long endTime;

    private String imgUrl;
    /**
     * Starts unselected; isChoosed and getChoosed both read this one flag, and setChoosed is the
     * only writer.
     */
    private boolean isChoosed = false;

    private int viewType = 0;
    private String recordInfoType;
    /**
     * A new row is editable until setCanEdit(false) is called.
     */
    private boolean canEdit = true;
    private RecordInfo.RecordType recordType;
    private RecordInfo recordInfo;
    /**
     * Both state flags start false and change only through their setters.
     */
    private boolean mIsPublicRecordDownLoaded = false;
    private boolean mIsDecodeFailed = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** A cloud record's id as its RecordInfo gives it (the number in text). */
    public void setId(String id) {
        // Long.parseLong takes only a decimal number with an optional sign, so "1024" gives 1024.
        // Null, blank or "12a" throw NumberFormatException, and the previous id is left as it was.
        this.id = Long.parseLong(id);
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(String timeScope) {
        this.timeScope = timeScope;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    /** The same flag as isChoosed, read by the lists as the choosed property. */
    public boolean getChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String getRecordInfoType() {
        return recordInfoType;
    }

    public void setRecordInfoType(String recordInfoType) {
        this.recordInfoType = recordInfoType;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public RecordInfo.RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordInfo.RecordType recordType) {
        this.recordType = recordType;
    }

    public boolean ismIsPublicRecordDownLoaded() {
        return mIsPublicRecordDownLoaded;
    }

    public void setmIsPublicRecordDownLoaded(boolean misPublicRecordDownLoaded) {
        this.mIsPublicRecordDownLoaded = misPublicRecordDownLoaded;
    }

    public boolean ismIsDecodeFailed() {
        return mIsDecodeFailed;
    }

    public void setmIsDecodeFailed(boolean mIsDecodeFailed) {
        this.mIsDecodeFailed = mIsDecodeFailed;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    @Override
    public boolean hasRecordInfo() {
        // Every provider method below makes the same null check, so this tells a caller whether
        // they will return real values.
        return getRecordInfo() != null;
    }

    @Override
    @Nullable
    public Long getRecordStartTime() {
        if (getRecordInfo() == null) {
            return null;
        }
        return getRecordInfo().getRecordStartTime();
    }

    @Override
    @Nullable
    public Long getRecordEndTime() {
        if (getRecordInfo() == null) {
            return null;
        }
        return getRecordInfo().getRecordEndTime();
    }

    @Override
    @Nullable
    public String getRecordLocalBeginTime() {
        if (getRecordInfo() == null) {
            return null;
        }
        return getRecordInfo().getRecordLocalBeginTime();
    }

    @Override
    public byte[] getRecordThumbBytes() {
        return getRecordInfo() == null ? null : getRecordInfo().getRecordThumbBytes();
    }

    @Override
    public void setRecordThumbBytes(@NonNull byte[] recordThumbBytes) {
        // With no RecordInfo the bytes are dropped without notice, and getRecordThumbBytes goes on
        // returning null.
        if (getRecordInfo() != null) {
            getRecordInfo().setThumbBytes(recordThumbBytes);
        }
    }
}
