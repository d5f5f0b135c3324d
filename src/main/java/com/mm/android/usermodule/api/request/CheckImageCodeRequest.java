/*
 * Request body for checking an image or behaviour captcha. It has setters only: the caller fills
 * in whichever fields apply, nothing in this class reads them back, and unset fields stay null.
 */
package com.mm.android.usermodule.api.request;

import java.io.Serializable;

/**
 * 校验图形/行为验证码的请求体。
 */
public class CheckImageCodeRequest implements Serializable {
    private String usage;
    private String code;
    private String codeId;
    private String captchaId;
    private String captchaMetaData;
    private String verifyToken;

    public void setUsage(String usage) { this.usage = usage; }
    public void setCode(String code) { this.code = code; }
    public void setCodeId(String codeId) { this.codeId = codeId; }
    public void setCaptchaId(String captchaId) { this.captchaId = captchaId; }
    public void setCaptchaMetaData(String captchaMetaData) { this.captchaMetaData = captchaMetaData; }
    public void setVerifyToken(String verifyToken) { this.verifyToken = verifyToken; }
}
