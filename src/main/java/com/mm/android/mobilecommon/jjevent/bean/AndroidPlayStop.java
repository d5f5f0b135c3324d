/*
 * Event bean for a play-stop record. It gives cost, res and stopBeforePlayBegin defaults so they
 * appear even when left unset.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidPlayStop implements Serializable {
    public Object channelInfo;
    public long cost = 0;
    public long costOfFirstDataToIFrame;
    public String requestid;
    public String res = "";
    public String stopBeforePlayBegin = "";
    public long time;

    /**
     * Gson omits null fields, so the defaulted ones are always written. The encoded bytes are
     * returned.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
