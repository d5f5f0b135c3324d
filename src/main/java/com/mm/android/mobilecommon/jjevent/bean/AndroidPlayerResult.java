/*
 * Event bean for a player result record, printed by toString as encoded JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidPlayerResult implements Serializable {
    public Object channelInfo;
    public String code;
    public long cost;
    public String requestid;
    public long time;
    public int type;

    /**
     * HTML escaping is off, so characters such as < or = stay literal before
     * FinishActivityProtocol.encode runs.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
