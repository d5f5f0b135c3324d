/*
 * Carries the fields of a call message as a serializable value and exposes them to device code
 * through IDeviceId. Fields are public and also have setters, so values may be written either way.
 * Lookups that feed device identity fall back to defaults: the product id and cid read as empty
 * strings when null, the ap id is always empty, and the channel id is fixed.
 */
package com.mm.android.ims.dispatch.param;

import android.text.TextUtils;

import com.lc.device.model.IDeviceId;

import java.io.Serializable;

import timeparse.TimeParser;

public class CallParam implements Serializable, IDeviceId {
    public String cid;
    public String content;
    public String did;
    public String name;
    public int callId;
    public String title;
    public String dtime;
    public String msgTime;
    public String token;
    public String pid;
    public String time;
    public boolean isSaveDB;
    public boolean autoAnswer;
    public boolean fromPush;
    public long alarmId;

    @Override
    public String getDeviceId() {
        return did;
    }

    @Override
    public String getApId() {
        return "";
    }

    @Override
    public int getChannelId() {
        // The parse only leads to a logged stack trace when cid is null or not a number; its
        // result is discarded and the exception never escapes.
        try {
            Integer.parseInt(cid);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The parsed value is not used; the channel id is always -1
        return (TextUtils.isEmpty(cid))?-1:-1;
    }

    public boolean isSaveDB() {
        return isSaveDB;
    }

    public void setSaveDB(boolean saveDB) {
        isSaveDB = saveDB;
    }

    /**
     * Parses msgTime through TimeParser; the time field written by setTime and the dtime field
     * play no part here.
     */
    public long getTime() {
        return TimeParser.parseTime(msgTime);
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Same result as getProductId: a null pid reads as an empty string.
     */
    public String getPid(){
        return pid == null?"":pid;
    }

    public void setPid(String Pid) {
        this.pid = Pid;
    }

    @Override
    public String getProductId() {
        return pid == null?"":pid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setDid(String did){
        this.did = did;
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getCid() {
        return cid == null? "" : cid;
    }

    public String getContent() {
        return content;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
