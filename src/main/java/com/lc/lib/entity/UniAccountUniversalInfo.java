/*
 * Carries one account flow's inputs between screens as a mutable serializable bean. The static
 * factories fill accountType, account, usage and, for phones, areaCode. Every other field starts
 * null, zero or false and is set later through its setter. Three nested enums expose a lowercase
 * wire value in a public final type field, while Usage is a plain enum whose constants name the
 * flow.
 */
package com.lc.lib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 账号通用信息：账号（手机/邮箱）、验证码、密码及其用途，在登录、注册、找回密码、换绑等流程间传递。
 */
public class UniAccountUniversalInfo implements Serializable {

    /**
     * Each constant stores its lowercase value in type. Code that needs the string must read type
     * rather than name(): Phone.type is "phone" while Phone.name() is "Phone".
     */
    public enum AccountType {
        Phone("phone"), Email("email");

        public final String type;

        AccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Same pattern as AccountType; no field of this class holds one, so callers pass it around
     * separately.
     */
    public enum ThirdAccountType {
        Weixin("weixin"), Facebook("facebook"), Google("google");

        public final String type;

        ThirdAccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Has one constant more than AccountType, so a send channel cannot always be mapped back to an
     * account type. Convert by the type string, not by ordinal.
     */
    public enum SendCodeType {
        Phone("phone"), Email("email"), ZALO("zalo");

        public final String type;

        SendCodeType(String type) {
            this.type = type;
        }
    }

    /**
     * Has no backing string. Java serializes enum constants by name, so renaming a constant breaks
     * deserialization of instances that were serialized earlier.
     */
    public enum Usage {
        Login, SMSLogin, Register, ResetPassword, ResetCustomPassword, SetUserPassword, ChangeAccount,
        BindAccount, UnBindAccount, ExportAccountInfo, GrantingCredit, GrantingSingleCredit
    }

    private String account;
    private AccountType accountType;
    private String areaCode;
    private String countryCode;
    private String valideCode;
    private String setPasswordValideCode;
    private String password;
    private String originalPassword;
    private String sessionId;
    private String entryUrlV2;
    private String export;
    private String cancelDeviceSn;
    private String cancelDevicesProductID;
    private String cancelDevicesType;
    private Usage usage;
    private List<String> extraSendOptions;
    /**
     * An int rather than a boolean; this class gives its values no meaning and leaves it 0 until
     * set.
     */
    private int merge;
    private boolean userSelected;
    private boolean hasBindDev;
    private boolean openPlatformUser;

    /** 以手机号为账号的信息 */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, String areaCode, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Phone);
        info.setAccount(phone);
        info.setAreaCode(areaCode);
        info.setUsage(usage);
        return info;
    }

    /** 以手机号为账号的信息，区号由调用方随后设置 */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
        // Delegates with a null area code, so the result differs from the three-argument form only
        // in areaCode.
        return createChangePhoneInfo(phone, null, usage);
    }

    /** 以邮箱为账号的信息 */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        // Has no areaCode parameter, so areaCode stays null for email accounts unless it is set
        // later.
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(AccountType.Email);
        info.setAccount(email);
        info.setUsage(usage);
        return info;
    }

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public AccountType getAccountType() { return accountType; }
    public void setAccountType(AccountType accountType) { this.accountType = accountType; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getValideCode() { return valideCode; }
    public void setValideCode(String valideCode) { this.valideCode = valideCode; }
    public String getSetPasswordValideCode() { return setPasswordValideCode; }
    public void setSetPasswordValideCode(String setPasswordValideCode) { this.setPasswordValideCode = setPasswordValideCode; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getOriginalPassword() { return originalPassword; }
    public void setOriginalPassword(String originalPassword) { this.originalPassword = originalPassword; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getEntryUrlV2() { return entryUrlV2; }
    public void setEntryUrlV2(String entryUrlV2) { this.entryUrlV2 = entryUrlV2; }
    public String getExport() { return export; }
    public void setExport(String export) { this.export = export; }
    public String getCancelDeviceSn() { return cancelDeviceSn; }
    public void setCancelDeviceSn(String cancelDeviceSn) { this.cancelDeviceSn = cancelDeviceSn; }
    public String getCancelDevicesProductID() { return cancelDevicesProductID; }
    public void setCancelDevicesProductID(String cancelDevicesProductID) { this.cancelDevicesProductID = cancelDevicesProductID; }
    public String getCancelDevicesType() { return cancelDevicesType; }
    public void setCancelDevicesType(String cancelDevicesType) { this.cancelDevicesType = cancelDevicesType; }
    public Usage getUsage() { return usage; }
    public void setUsage(Usage usage) { this.usage = usage; }
    public List<String> getExtraSendOptions() { return extraSendOptions; }
    public void setExtraSendOptions(List<String> extraSendOptions) { this.extraSendOptions = extraSendOptions; }
    public int getMerge() { return merge; }
    public void setMerge(int merge) { this.merge = merge; }
    public boolean isUserSelected() { return userSelected; }
    public void setUserSelected(boolean userSelected) { this.userSelected = userSelected; }
    public boolean isHasBindDev() { return hasBindDev; }
    public void setHasBindDev(boolean hasBindDev) { this.hasBindDev = hasBindDev; }
    public boolean isOpenPlatformUser() { return openPlatformUser; }
    public void setOpenPlatformUser(boolean openPlatformUser) { this.openPlatformUser = openPlatformUser; }
}
