/*
 * Holds the outcome of a third-party sign-in as three mutable fields with plain accessors; nothing
 * here checks that the code or email is present.
 */
package com.mm.android.usermodule.entity;

import com.lc.lib.entity.UniAccountUniversalInfo;

import java.io.Serializable;

/**
 * 第三方（Facebook / Google）授权结果：账号类型、授权码（令牌）和邮箱。
 */
public class ThirdLoginInfo implements Serializable {
    /**
     * Stored as UniAccountUniversalInfo.ThirdAccountType rather than as a string.
     */
    private UniAccountUniversalInfo.ThirdAccountType thirdAccountType;
    private String authCode;
    private String email;

    public UniAccountUniversalInfo.ThirdAccountType getThirdAccountType() { return thirdAccountType; }
    public void setThirdAccountType(UniAccountUniversalInfo.ThirdAccountType thirdAccountType) { this.thirdAccountType = thirdAccountType; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
