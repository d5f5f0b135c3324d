/*
 * Wraps one CaptchaData object, which holds the captcha id, the verify token and the captcha
 * server as plain strings behind accessors.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 人机验证信息：服务端要求验证码时返回的数据。
 */
public class CaptchaInfo implements Serializable {

    /**
     * Static nested, so it can be built and serialized without an outer CaptchaInfo instance.
     */
    public static class CaptchaData implements Serializable {
        private String captchaId;
        private String verifyToken;
        private String captchaServer;

        public String getCaptchaId() { return captchaId; }
        public void setCaptchaId(String captchaId) { this.captchaId = captchaId; }
        public String getVerifyToken() { return verifyToken; }
        public void setVerifyToken(String verifyToken) { this.verifyToken = verifyToken; }
        public String getCaptchaServer() { return captchaServer; }
        public void setCaptchaServer(String captchaServer) { this.captchaServer = captchaServer; }
    }

    /**
     * Null until it is set, so callers must check it before reading its fields.
     */
    private CaptchaData captchaData;

    public CaptchaData getCaptchaData() { return captchaData; }
    public void setCaptchaData(CaptchaData captchaData) { this.captchaData = captchaData; }
}
