/*
 * Serializable report record whose toString returns Codec.encode of its Gson JSON, built with HTML
 * escaping off, so toString yields the encoded form rather than readable text.
 */
package com.mm.android.messagemodule.report;

import crypto.Codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class AndroidUseSecurityReportLogData implements Serializable {
    public String logId;
    public String enter_from;
    public long timestamp;
    public String event_id;


    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return Codec.encode(gson.toJson(this).getBytes());
    }
}
