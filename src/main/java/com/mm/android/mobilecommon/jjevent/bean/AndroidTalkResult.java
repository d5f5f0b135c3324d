/*
 * Event bean for a talk result record. toString turns its fields into encoded JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidTalkResult implements Serializable {
    public Object channelInfo;
    public String code;
    public long cost;
    public String requestid;
    public String talkProtocolOnBegin;
    public long time;
    public int type;

    /**
     * Gson skips null fields. The JSON is turned into bytes and handed to
     * FinishActivityProtocol.encode.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
