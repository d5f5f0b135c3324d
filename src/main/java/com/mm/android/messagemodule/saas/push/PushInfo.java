package com.mm.android.messagemodule.saas.push;

import com.lc.btl.lf.bean.DataInfo;

/**
 * What the phone registers for push: its system push id and MQTT push id, the app key, and how
 * pushes are shown (language, time format, sound, time zone offset); timeout is the request's, in
 * milliseconds, and is not sent.
 */
public class PushInfo extends DataInfo {
    public String clientPushId;
    public String mqttPushId;
    public String appKey;
    public String language;
    public String sound;
    public String timeFormat;
    public int timezoneOffset;
    public transient int timeout;

    public PushInfo(String clientPushId, String mqttPushId) {
        this.clientPushId = clientPushId;
        this.mqttPushId = mqttPushId;
    }
}
