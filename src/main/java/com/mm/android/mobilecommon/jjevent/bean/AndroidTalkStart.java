/*
 * Event bean for a talk-start record. Its JSON form is encoded by Codec, unlike the sibling beans.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import crypto.Codec;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class AndroidTalkStart implements Serializable {
    public String call;
    public Object channelInfo;
    public boolean isMultiChannel;
    public boolean isOptHandleOk;
    public String networkType;
    public String requestid;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public long time;

    /**
     * Gson serializes every field, the booleans included, with HTML escaping off. The bytes then
     * go to Codec.encode rather than FinishActivityProtocol.encode.
     */
    public String toString() {
        return Codec.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
