/*
 * Holds the strings account, type, state and source plus the boolean giftFlag, all written through
 * setters only. An unset giftFlag is false and unset strings stay null.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;

/**
 * 设置订阅状态的请求体。
 */
public class SetSubscriptionRequest implements Serializable {
    private String account;
    private String type;
    private String state;
    private boolean giftFlag;
    private String source;

    public void setAccount(String account) { this.account = account; }
    public void setType(String type) { this.type = type; }
    public void setState(String state) { this.state = state; }
    public void setGiftFlag(boolean giftFlag) { this.giftFlag = giftFlag; }
    public void setSource(String source) { this.source = source; }
}
