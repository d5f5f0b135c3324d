/*
 * Holds the clientId for an Alexa authorisation-code request; the field has a setter only.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 为 Alexa 账号关联申请授权码的请求体。
 */
public class GetAuthCodeForAlexaRequest implements Serializable {
    private String clientId;

    public void setClientId(String clientId) { this.clientId = clientId; }
}
