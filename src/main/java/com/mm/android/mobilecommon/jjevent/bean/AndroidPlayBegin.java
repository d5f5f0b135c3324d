/*
 * Event bean for a play-begin record whose toString gives an encoded JSON form of its public
 * fields.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidPlayBegin implements Serializable {
    public Object channelInfo;
    public long cost;
    public String playProtocolOnBegin;
    public String requestid;
    public long time;

    /**
     * Gson writes every field with HTML escaping off and leaves null fields out. The UTF-8 bytes
     * go to FinishActivityProtocol.encode.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
