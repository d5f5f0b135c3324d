/*
 * Mutable DataInfo bean that holds an account, a usage value and the results of a captcha check:
 * id, metadata, output, generation time, lot number, pass token and verify token. Every field is a
 * private String with a plain getter and setter, and there is no constructor. Each value must
 * therefore be set through its setter before the object is sent, and any field never set stays
 * null.
 */
package com.mm.android.usermodule.api.request;

import com.lc.btl.lf.bean.DataInfo;

public class CheckGeeLabRequest extends DataInfo {
    private String account;
    private String captchaId;
    private String captchaMetaData;
    private String captchaOutput;
    private String genTime;
    private String lotNumber;
    private String passToken;
    private String usage;
    private String verifyToken;

    public String getAccount() {
        return this.account;
    }

    public String getCaptchaId() {
        return this.captchaId;
    }

    public String getCaptchaMetaData() {
        return this.captchaMetaData;
    }

    public String getCaptchaOutput() {
        return this.captchaOutput;
    }

    public String getGenTime() {
        return this.genTime;
    }

    public String getLotNumber() {
        return this.lotNumber;
    }

    public String getPassToken() {
        return this.passToken;
    }

    public String getUsage() {
        return this.usage;
    }

    public String getVerifyToken() {
        return this.verifyToken;
    }

    /**
     * The setters do no checking, so null or empty values are stored exactly as given.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptchaMetaData(String captchaMetaData) {
        this.captchaMetaData = captchaMetaData;
    }

    public void setCaptchaOutput(String captchaOutput) {
        this.captchaOutput = captchaOutput;
    }

    public void setGenTime(String genTime) {
        this.genTime = genTime;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }
}
