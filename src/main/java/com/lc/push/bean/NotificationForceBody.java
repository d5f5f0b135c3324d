/*
 * Immutable once built: all six fields are final and set only by the constructor, which stores its
 * arguments without checks, so any of them may be null.
 */
package com.lc.push.bean;

import java.io.Serializable;

/**
 * 强提醒推送（弹窗）的内容：标题、设备名、时间、产品与设备 id 以及事件名。
 */
public class NotificationForceBody implements Serializable {
    public final String title;
    public final String name;
    public final String time;
    public final String productId;
    public final String deviceId;
    public final String event;

    public NotificationForceBody(String title, String name, String time, String productId, String deviceId, String event) {
        this.title = title;
        this.name = name;
        this.time = time;
        this.productId = productId;
        this.deviceId = deviceId;
        this.event = event;
    }
}
