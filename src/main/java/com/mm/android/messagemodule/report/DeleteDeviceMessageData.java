/*
 * Serializable record of eight public fields whose toString builds Gson JSON with HTML escaping
 * off, takes its bytes in the platform default charset and returns their Codec encoding.
 */
package com.mm.android.messagemodule.report;

import crypto.Codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class DeleteDeviceMessageData implements Serializable {
    public String logId;
    public String timestamp;
    public String evId;
    public String country;
    public long userId;
    public String cid;
    public String did;
    public String scId;

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return Codec.encode(gson.toJson(this).getBytes());
    }
}
