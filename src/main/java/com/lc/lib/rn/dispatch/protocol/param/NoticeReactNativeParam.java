/*
 * Serializable pair of an event type and its JSON payload text for an RN page; both are null until
 * set and are stored without parsing.
 */
package com.lc.lib.rn.dispatch.protocol.param;

import java.io.Serializable;

/**
 * 发给 RN 页面的通知：事件类型与数据（JSON）。
 */
public class NoticeReactNativeParam implements Serializable {

    private String eventType;
    private String data;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
