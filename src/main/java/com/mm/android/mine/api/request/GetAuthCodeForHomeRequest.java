/*
 * Carries clientId and redirectUrl for the Google Home code request; both fields have setters only
 * and stay null until set.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 为 Google Home 账号关联申请授权码的请求体。
 */
public class GetAuthCodeForHomeRequest implements Serializable {
    private String clientId;
    private String redirectUrl;

    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
}
