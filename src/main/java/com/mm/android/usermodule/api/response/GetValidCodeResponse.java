/*
 * Reply to a send-verification-code request: the allowed channels, the channel used, and the
 * account's bound email, phone and area code.
 */
package com.mm.android.usermodule.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 发送验证码的应答：可选的发送方式、本次实际的发送方式，以及账号绑定的邮箱、手机号和区号。
 */
public class GetValidCodeResponse implements Serializable {
    private List<String> enabledOptions;
    private String currentSendType;
    private String bindEmail;
    private String bindPhone;
    private String areaCode;

    public List<String> getEnabledOptions() { return enabledOptions; }
    public String getCurrentSendType() { return currentSendType; }
    public String getBindEmail() { return bindEmail; }
    public String getBindPhone() { return bindPhone; }
    /**
     * Phone and area code are the only writable fields, so a caller can fill or change them after
     * the reply is built.
     */
    public void setBindPhone(String bindPhone) { this.bindPhone = bindPhone; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
}
