/*
 * Holds the signed-in user's profile, session and service addresses as plain fields with getters
 * and setters and no checks. Two nested classes group avatar data and push server addresses, and
 * getHeadIconUrl reads through the avatar object. Related values are stored apart, such as a full
 * entry URL next to separate host and port strings, so setting one never updates another. The
 * class and both nested classes implement Serializable, so the whole object can go through Java
 * serialization when every referenced value is serializable too.
 */
package com.mm.android.unifiedapimodule.entity.user;

import com.lc.lib.entity.UniAccountUniversalInfo;

import java.io.Serializable;

/**
 * 当前登录用户的信息。
 */
public class UniUserInfo implements Serializable {

    /** 用户头像 */
    public static class UserIcon implements Serializable {
        /**
         * Plain public fields with no accessors; nothing here compares the two MD5 strings with
         * each other or with the avatar.
         */
        public String avatarUrl;
        public String avatarMD5;
        public String lastMD5;
    }

    /** 消息推送（MQTT）服务地址 */
    public static class MqttServer implements Serializable {
        /**
         * Two addresses kept as strings and read directly; neither is parsed or checked here.
         */
        public String sslAddr;
        public String tcpAddr;
    }

    /**
     * A long id that reads 0 when unset.
     */
    private long userId;
    /**
     * userType is an int and type a string; the two are separate fields and are not kept in step.
     */
    private int userType;
    private String type;
    private String account;
    /**
     * Null until setAccountType is called.
     */
    private UniAccountUniversalInfo.AccountType accountType;
    private String password;
    private String valideCode;
    private String sessionId;
    private String nickName;
    private String phone;
    private String email;
    /**
     * areaCode, country and preCountry are independent strings; setting country does not move the
     * old value into preCountry.
     */
    private String areaCode;
    private String country;
    private String preCountry;
    private String entryUrl;
    /**
     * entryUrl, entryUrlV2 and the IoT address fields are independent strings; the IoT host and
     * port pairs are not derived from iotEntryUrlV2, so a caller that changes one must update the
     * rest itself.
     */
    private String entryUrlV2;
    private String iotEntryUrlV2;
    private String iotEntryUrlV2Host;
    /**
     * Ports here and in regImsPorts are strings, so callers parse them before use.
     */
    private String iotEntryUrlV2Port;
    private String iotEntryUrlV2ImsHost;
    private String iotEntryUrlV2ImsPort;
    private String regImsAddr;
    private String regImsPorts;
    /**
     * Two long values stored as given; this class attaches no meaning to them.
     */
    private long label;
    private long labelTwo;
    /**
     * Three separate name strings, each null until set.
     */
    private String facebookName;
    private String googleName;
    private String weixinName;
    /**
     * Kept apart from valideCode; the two codes are separate strings.
     */
    private String setPasswordValidCode;
    /**
     * Status values kept as strings, not booleans, so callers compare text.
     */
    private String proxyStatus;
    private String cloudStorageShow;
    /**
     * These two strings sit next to mqttServer, but nothing here checks that they are set
     * together.
     */
    private String mqttAk;
    private String mqttToken;
    private MqttServer mqttServer;
    /**
     * Replaced as a whole by setUserIcon; getUserIcon returns the same object, so editing its
     * public fields changes this user.
     */
    private UserIcon userIcon;
    /**
     * All flags below start false and have plain setters.
     */
    private boolean hasPwd;
    private boolean hasBindDev;
    private boolean openPlatformUser;
    private boolean terminalManageAlert;
    private boolean terminalManageState;

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public UniAccountUniversalInfo.AccountType getAccountType() { return accountType; }
    public void setAccountType(UniAccountUniversalInfo.AccountType accountType) { this.accountType = accountType; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getValideCode() { return valideCode; }
    public void setValideCode(String valideCode) { this.valideCode = valideCode; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getPreCountry() { return preCountry; }
    public void setPreCountry(String preCountry) { this.preCountry = preCountry; }
    public String getEntryUrl() { return entryUrl; }
    public void setEntryUrl(String entryUrl) { this.entryUrl = entryUrl; }
    public String getEntryUrlV2() { return entryUrlV2; }
    public void setEntryUrlV2(String entryUrlV2) { this.entryUrlV2 = entryUrlV2; }
    public String getIotEntryUrlV2() { return iotEntryUrlV2; }
    public void setIotEntryUrlV2(String iotEntryUrlV2) { this.iotEntryUrlV2 = iotEntryUrlV2; }
    public String getIotEntryUrlV2Host() { return iotEntryUrlV2Host; }
    public void setIotEntryUrlV2Host(String iotEntryUrlV2Host) { this.iotEntryUrlV2Host = iotEntryUrlV2Host; }
    public String getIotEntryUrlV2Port() { return iotEntryUrlV2Port; }
    public void setIotEntryUrlV2Port(String iotEntryUrlV2Port) { this.iotEntryUrlV2Port = iotEntryUrlV2Port; }
    public String getIotEntryUrlV2ImsHost() { return iotEntryUrlV2ImsHost; }
    public void setIotEntryUrlV2ImsHost(String iotEntryUrlV2ImsHost) { this.iotEntryUrlV2ImsHost = iotEntryUrlV2ImsHost; }
    public String getIotEntryUrlV2ImsPort() { return iotEntryUrlV2ImsPort; }
    public void setIotEntryUrlV2ImsPort(String iotEntryUrlV2ImsPort) { this.iotEntryUrlV2ImsPort = iotEntryUrlV2ImsPort; }
    public String getRegImsAddr() { return regImsAddr; }
    public void setRegImsAddr(String regImsAddr) { this.regImsAddr = regImsAddr; }
    public String getRegImsPorts() { return regImsPorts; }
    public void setRegImsPorts(String regImsPorts) { this.regImsPorts = regImsPorts; }
    public long getLabel() { return label; }
    public void setLabel(long label) { this.label = label; }
    public long getLabelTwo() { return labelTwo; }
    public void setLabelTwo(long labelTwo) { this.labelTwo = labelTwo; }
    public String getFacebookName() { return facebookName; }
    public void setFacebookName(String facebookName) { this.facebookName = facebookName; }
    public String getGoogleName() { return googleName; }
    public void setGoogleName(String googleName) { this.googleName = googleName; }
    public String getWeixinName() { return weixinName; }
    public void setWeixinName(String weixinName) { this.weixinName = weixinName; }
    public String getSetPasswordValidCode() { return setPasswordValidCode; }
    public void setSetPasswordValidCode(String setPasswordValidCode) { this.setPasswordValidCode = setPasswordValidCode; }
    public String getProxyStatus() { return proxyStatus; }
    public void setProxyStatus(String proxyStatus) { this.proxyStatus = proxyStatus; }
    public String getCloudStorageShow() { return cloudStorageShow; }
    public void setCloudStorageShow(String cloudStorageShow) { this.cloudStorageShow = cloudStorageShow; }
    public String getMqttAk() { return mqttAk; }
    public void setMqttAk(String mqttAk) { this.mqttAk = mqttAk; }
    public String getMqttToken() { return mqttToken; }
    public void setMqttToken(String mqttToken) { this.mqttToken = mqttToken; }
    public MqttServer getMqttServer() { return mqttServer; }
    public void setMqttServer(MqttServer mqttServer) { this.mqttServer = mqttServer; }
    public UserIcon getUserIcon() { return userIcon; }
    /** The avatar's address, or null when the account has none. */
    public String getHeadIconUrl() { return userIcon == null ? null : userIcon.avatarUrl; }
    public void setUserIcon(UserIcon userIcon) { this.userIcon = userIcon; }
    public boolean isHasPwd() { return hasPwd; }
    public void setHasPwd(boolean hasPwd) { this.hasPwd = hasPwd; }
    public boolean isHasBindDev() { return hasBindDev; }
    public void setHasBindDev(boolean hasBindDev) { this.hasBindDev = hasBindDev; }
    public boolean isOpenPlatformUser() { return openPlatformUser; }
    public void setOpenPlatformUser(boolean openPlatformUser) { this.openPlatformUser = openPlatformUser; }
    public boolean isTerminalManageAlert() { return terminalManageAlert; }
    public void setTerminalManageAlert(boolean terminalManageAlert) { this.terminalManageAlert = terminalManageAlert; }
    public boolean isTerminalManageState() { return terminalManageState; }
    public void setTerminalManageState(boolean terminalManageState) { this.terminalManageState = terminalManageState; }
}
