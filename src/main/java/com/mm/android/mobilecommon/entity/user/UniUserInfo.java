/*
 * Holds one user's account profile, with the avatar kept in a nested UserIcon. Many string getters
 * turn a null or empty value into "", so callers can use the result without a null check. Other
 * getters return the stored field as it is. Setters store whatever they are given, including null.
 * The getters, not the setters, decide what a caller sees.
 */
package com.mm.android.mobilecommon.entity.user;

import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;

public class UniUserInfo extends DataInfo {
    private static final long serialVersionUID = 1;
    /**
     * Starts as "", but getAreaCode returns the raw field, so a null passed to the setter comes
     * back as null.
     */
    private String areaCode = "";
    private boolean hasPwd;
    private long label;
    /**
     * Defaults to "on". getCloudStorageShow returns it unchanged, so it is null only if the setter
     * was given null.
     */
    private String cloudStorageShow = "on";
    private String country = "";
    private String email = "";
    private String entryUrl = "";
    private String entryUrlV2 = "";
    private String facebookName = "";
    /**
     * These three fields have no initial value and their getters add no guard, so they read as
     * null until set.
     */
    private String iotEntryUrlV2;
    private String iotEntryUrlV2Host;
    private String iotEntryUrlV2Port;
    private String nickName = "";
    /**
     * Unlike most strings here, phone starts as null, but getPhone maps null and "" to "".
     */
    private String phone;
    private String preCountry = "";
    private String setPasswordValidCode = "";
    private String type = "";
    /**
     * Starts as an empty UserIcon. setUserIcon may replace it with null, which getHeadIconUrl and
     * getUserIcon both handle.
     */
    private UserIcon userIcon = new UserIcon();
    private long userId;
    private int userType;
    private String weixinName = "";

    /**
     * Avatar data with three public fields that default to "". This class reads only avatarUrl.
     */
    public static class UserIcon extends DataInfo {
        public String avatarUrl = "";
        public String avatarMD5 = "";
        public String lastMD5 = "";
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public boolean isHasPwd() {
        return this.hasPwd;
    }

    public String getCloudStorageShow() {
        return this.cloudStorageShow;
    }

    public String getCountry() {
        // Only null is replaced here. An empty string passes through, so the result matches the
        // isEmpty-based getters: null or "" both yield "".
        return this.country == null ? "" : this.country;
    }

    public String getEmail() {
        return TextUtils.isEmpty(this.email) ? "" : this.email;
    }

    public String getEntryUrl() {
        return TextUtils.isEmpty(this.entryUrl) ? "" : this.entryUrl;
    }

    public String getEntryUrlV2() {
        return TextUtils.isEmpty(this.entryUrlV2) ? "" : this.entryUrlV2;
    }

    public String getFacebookName() {
        return TextUtils.isEmpty(this.facebookName) ? "" : this.facebookName;
    }

    /**
     * Goes through the null check on userIcon and then the isEmpty check. For example, a null
     * userIcon gives "", and a UserIcon whose avatarUrl is null also gives "".
     */
    public String getHeadIconUrl() {
        String avatarUrl;
        UserIcon userIcon = this.userIcon;
        if (userIcon == null) {
            avatarUrl = "";
        } else {
            avatarUrl = userIcon.avatarUrl;
        }
        return TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl;
    }

    public String getIotEntryUrlV2() {
        return this.iotEntryUrlV2;
    }

    public String getIotEntryUrlV2Host() {
        return this.iotEntryUrlV2Host;
    }

    public String getIotEntryUrlV2Port() {
        return this.iotEntryUrlV2Port;
    }

    public long getLabel() {
        return this.label;
    }

    public String getNickName() {
        return TextUtils.isEmpty(this.nickName) ? "" : this.nickName;
    }

    public String getPhone() {
        return TextUtils.isEmpty(this.phone) ? "" : this.phone;
    }

    public String getPreCountry() {
        return this.preCountry == null ? "" : this.preCountry;
    }

    /**
     * No guard, so this returns null if the setter stored null.
     */
    public String getSetPasswordValidCode() {
        return this.setPasswordValidCode;
    }

    public String getType() {
        return this.type;
    }

    public UserIcon getUserIcon() {
        return this.userIcon == null ? new UserIcon() : this.userIcon;
    }

    public long getUserId() {
        return this.userId;
    }

    public int getUserType() {
        return this.userType;
    }

    public String getWeixinName() {
        return TextUtils.isEmpty(this.weixinName) ? "" : this.weixinName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCloudStorageShow(String cloudStorageShow) {
        this.cloudStorageShow = cloudStorageShow;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public void setEntryUrlV2(String entryUrlV2) {
        this.entryUrlV2 = entryUrlV2;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setIotEntryUrlV2(String iotEntryUrlV2) {
        this.iotEntryUrlV2 = iotEntryUrlV2;
    }

    public void setIotEntryUrlV2Host(String iotEntryUrlV2Host) {
        this.iotEntryUrlV2Host = iotEntryUrlV2Host;
    }

    public void setIotEntryUrlV2Port(String iotEntryUrlV2Port) {
        this.iotEntryUrlV2Port = iotEntryUrlV2Port;
    }

    public void setLabel(long label) {
        this.label = label;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public void setSetPasswordValidCode(String setPasswordValidCode) {
        this.setPasswordValidCode = setPasswordValidCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserIcon(UserIcon userIcon) {
        // Null is accepted. The getters above still return a non-null icon and URL.
        this.userIcon = userIcon;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }
}
