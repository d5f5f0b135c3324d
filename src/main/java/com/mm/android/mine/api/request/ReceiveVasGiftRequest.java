/*
 * Holds the protocolKey list and the enterFrom string for a gift claim; the setter keeps the
 * caller's list itself rather than a copy.
 */
package com.mm.android.mine.api.request;

import java.io.Serializable;
import java.util.List;

/**
 * 领取增值服务礼包的请求体。
 */
public class ReceiveVasGiftRequest implements Serializable {
    private List<String> protocolKey;
    private String enterFrom;

    public void setProtocolKey(List<String> protocolKey) { this.protocolKey = protocolKey; }
    public void setEnterFrom(String enterFrom) { this.enterFrom = enterFrom; }
}
