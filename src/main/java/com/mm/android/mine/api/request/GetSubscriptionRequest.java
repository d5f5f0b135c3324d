/*
 * Three string fields, account, type and source, are filled through setters; none has a getter,
 * and any field left unset stays null.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 查询订阅状态的请求体。
 */
public class GetSubscriptionRequest implements Serializable {
    private String account;
    private String type;
    private String source;

    public void setAccount(String account) { this.account = account; }
    public void setType(String type) { this.type = type; }
    public void setSource(String source) { this.source = source; }
}
