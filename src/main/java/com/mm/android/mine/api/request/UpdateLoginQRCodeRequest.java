/*
 * Pairs a loginCode with the status to record for it; both strings have setters only and stay null
 * until set.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 扫码登录时更新二维码状态的请求体。
 */
public class UpdateLoginQRCodeRequest implements Serializable {
    private String loginCode;
    private String status;

    public void setLoginCode(String loginCode) { this.loginCode = loginCode; }
    public void setStatus(String status) { this.status = status; }
}
