/*
 * Holds one parsed push message as plain fields. Five of the getters come from IPushMessage and
 * the rest are ordinary accessors. No method checks or derives anything, so each field stays null
 * or 0 until its setter runs, and readers must handle unset values.
 */
package com.mm.android.messagemodule.push.bean;

import com.lc.push.api.IPushMessage;
import com.lc.push.bean.Alert;
import com.lc.push.bean.NotificationForceBody;

import java.io.Serializable;

/**
 * 解析后的推送：PushMessageParser 从报文 JSON 填入各字段，msg 保留原始报文。
 */
public class PushMessageImpl implements IPushMessage, Serializable {

    private String msgId;
    private String msgType;
    /**
     * No unit is fixed here; the value stays 0 if setTime is never called.
     */
    private long time;
    private String skip;
    private String msgSource;
    private String title;
    private String familyId;
    private Alert alert;
    private NotificationForceBody notificationForceBody;
    private String msg;

    /**
     * PushRedDotHandler reads this value and posts nothing when it is null or empty.
     */
    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String msgType() {
        return msgType;
    }

    @Override
    public String skip() {
        return skip;
    }

    /**
     * PushRedDotHandler passes this id to MessageTypeMapper to choose which new-message event to
     * post.
     */
    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public Alert getAlert() {
        return alert;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public NotificationForceBody getNotificationForceBody() {
        return notificationForceBody;
    }

    public void setNotificationForceBody(NotificationForceBody notificationForceBody) {
        this.notificationForceBody = notificationForceBody;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
