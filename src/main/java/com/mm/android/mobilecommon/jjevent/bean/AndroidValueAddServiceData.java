/*
 * Event bean for a value-added-service log entry, printed by toString as encoded JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidValueAddServiceData implements Serializable {
    public String country;
    public String evId;
    public String logId;
    public String scId;
    public String timestamp;
    public long userId;

    /**
     * The field names become the JSON keys. userId is a long, so it is always written, even as 0.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
