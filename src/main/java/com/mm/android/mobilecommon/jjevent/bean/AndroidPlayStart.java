/*
 * Event bean for a play-start record. Its toString returns an encoded JSON of the fields.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidPlayStart implements Serializable {
    public Object channelInfo;
    public String networkType;
    public String playProtocolOnStart;
    public String requestid;
    public long time;

    /**
     * Gson includes channelInfo by its runtime type and leaves nulls out. The JSON bytes then pass
     * through FinishActivityProtocol.encode.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
