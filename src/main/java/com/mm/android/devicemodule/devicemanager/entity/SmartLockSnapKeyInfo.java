/*
 * Holds one key record: its ids, name, status and four time strings, and orders records newest
 * first for sorting. The time getters turn null or empty values into empty strings, while keyId,
 * name, snapKey and status are returned as stored. compareTo gets each record's sort time from
 * sortTime, which picks a time field by status and parses it with DateUtils.parseDate.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lc.btl.lf.bean.DataInfo;

import dateutil.DateUtils;

public class SmartLockSnapKeyInfo extends DataInfo implements Comparable<SmartLockSnapKeyInfo> {

    private String keyId;
    private String snapKey;
    private String name;
    private SnapKeyStatus status;
    private String createUtcTime;
    private String createLocalTime;
    private String localTime;
    private String utcTime;

    public String getCreateLocalTime() {
        // Callers can concatenate or compare the result without a null check; the other three time
        // getters apply the same fallback.
        if (TextUtils.isEmpty(createLocalTime)) {
            return "";
        }
        return createLocalTime;
    }

    public String getCreateUtcTime() {
        if (TextUtils.isEmpty(createUtcTime)) {
            return "";
        }
        return createUtcTime;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLocalTime() {
        if (TextUtils.isEmpty(localTime)) {
            return "";
        }
        return localTime;
    }

    public String getName() {
        return name;
    }

    public String getSnapKey() {
        return snapKey;
    }

    /**
     * May be null if never set, and sortTime then treats it like any status other than notUsed.
     */
    public SnapKeyStatus getStatus() {
        return status;
    }

    public String getUtcTime() {
        if (TextUtils.isEmpty(utcTime)) {
            return "";
        }
        return utcTime;
    }

    public void setCreateLocalTime(String createLocalTime) {
        this.createLocalTime = createLocalTime;
    }

    public void setCreateUtcTime(String createUtcTime) {
        this.createUtcTime = createUtcTime;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSnapKey(String snapKey) {
        this.snapKey = snapKey;
    }

    public void setStatus(SnapKeyStatus status) {
        this.status = status;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * A type separate from ApSnapKeyInfo.SnapKeyStatus; besides null, status can hold only these
     * three constants.
     */
    public enum SnapKeyStatus {
        notUsed,
        bUsed,
        failed
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null here even where the getters would
        // return empty strings.
        return "SmartLockSnapKeyInfo{" +
                "keyId='" + keyId + '\'' +
                ", snapKey='" + snapKey + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", createUtcTime='" + createUtcTime + '\'' +
                ", createLocalTime='" + createLocalTime + '\'' +
                ", localTime='" + localTime + '\'' +
                ", utcTime='" + utcTime + '\'' +
                '}';
    }

    /**
     * Each key's own status picks its time. For notUsed it is the creation time; for
     * any other status it is utcTime. Times must match yyyyMMdd'T'HHmmss'Z'. On the same day, a
     * key with T140709Z sorts before one with T080000Z. Equal times give 0.
     */
    @Override
    public int compareTo(@NonNull SmartLockSnapKeyInfo o) {
        // A null argument gets -1, placing this key before it. Otherwise the arguments to
        // Long.compare are reversed, so a later time on this key gives a negative result.
        if (o == null) {
            return -1;
        }
        // 创建、使用或者过期时间越晚，排越前
        return Long.compare(sortTime(o), sortTime(this));
    }

    private static long sortTime(SmartLockSnapKeyInfo info) {
        // Reads through the getters, so a missing time reaches parseDate as an empty string rather
        // than null.
        String time = info.getStatus() == SnapKeyStatus.notUsed ? info.getCreateUtcTime() : info.getUtcTime();
        // Converted to epoch milliseconds so Long.compare can order the times; both keys are
        // parsed again on every comparison.
        return DateUtils.parseDate(time, "yyyyMMdd'T'HHmmss'Z'").getTime();
    }
}
