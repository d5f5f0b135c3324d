/*
 * Plain serialisable holder of a login's session fields. The eight strings default to null and the
 * three flags to false until set, and every field has exactly one getter and one setter.
 */
package com.mm.android.usermodule.saas.entity;

import java.io.Serializable;

/**
 * 登录（短信/令牌/第三方）得到的会话信息；creditTerminal、singleCredit 表示需要终端授信。
 */
public class UniLoginInfo implements Serializable {
    private String userId;
    private String username;
    /**
     * token and sessionId are plain strings inside a serialisable object, so they go wherever the
     * object is stored or passed.
     */
    private String token;
    private String sessionId;
    private boolean newUser;
    private String entryUrl;
    private String areaCode;
    private String email;
    private String phone;
    /**
     * These are two separate flags that nothing here relates, so both can be true at once.
     */
    private boolean creditTerminal;
    private boolean singleCredit;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public boolean isNewUser() { return newUser; }
    public void setNewUser(boolean newUser) { this.newUser = newUser; }
    public String getEntryUrl() { return entryUrl; }
    public void setEntryUrl(String entryUrl) { this.entryUrl = entryUrl; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public boolean isCreditTerminal() { return creditTerminal; }
    public void setCreditTerminal(boolean creditTerminal) { this.creditTerminal = creditTerminal; }
    public boolean isSingleCredit() { return singleCredit; }
    public void setSingleCredit(boolean singleCredit) { this.singleCredit = singleCredit; }
}
