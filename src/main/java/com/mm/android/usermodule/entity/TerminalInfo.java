/*
 * Mutable bean describing one trusted login terminal, with a plain getter and setter for each
 * field and no logic or validation.
 */
package com.mm.android.usermodule.entity;

import java.io.Serializable;

/**
 * 一台已授信的登录终端。
 */
public class TerminalInfo implements Serializable {
    /**
     * String fields start null and stay null until set.
     */
    private String terminalId;
    private String clientOS;
    private String clientOV;
    /**
     * Times are held as long values and passed through unchanged; this class does no conversion.
     */
    private long createTime;
    /**
     * A primitive boolean, so it reads false unless set.
     */
    private boolean localTerminalFlag;
    private long loginTime;
    private String terminalBrand;
    private String terminalModel;
    private String terminalName;
    private String clientVersion;
    private String recodeId;

    public String getTerminalId() { return terminalId; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }
    public String getClientOS() { return clientOS; }
    public void setClientOS(String clientOS) { this.clientOS = clientOS; }
    public String getClientOV() { return clientOV; }
    public void setClientOV(String clientOV) { this.clientOV = clientOV; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    /**
     * The getter uses the is prefix, so bean-style tools see the property as localTerminalFlag.
     */
    public boolean isLocalTerminalFlag() { return localTerminalFlag; }
    public void setLocalTerminalFlag(boolean localTerminalFlag) { this.localTerminalFlag = localTerminalFlag; }
    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
    public String getTerminalBrand() { return terminalBrand; }
    public void setTerminalBrand(String terminalBrand) { this.terminalBrand = terminalBrand; }
    public String getTerminalModel() { return terminalModel; }
    public void setTerminalModel(String terminalModel) { this.terminalModel = terminalModel; }
    public String getTerminalName() { return terminalName; }
    public void setTerminalName(String terminalName) { this.terminalName = terminalName; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public String getRecodeId() { return recodeId; }
    public void setRecodeId(String recodeId) { this.recodeId = recodeId; }
}
