/*
 * Result of checking a video encryption password: a validity flag that starts false and an access
 * token string, neither checked by its setter.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 视频加密密码校验结果。
 */
public class VerifyEncryptInfo implements Serializable {

    private boolean valid;
    private String accessToken;

    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
}
