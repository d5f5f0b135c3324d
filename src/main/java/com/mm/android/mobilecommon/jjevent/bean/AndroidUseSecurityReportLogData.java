/*
 * Event bean for a security-report log entry, returned by toString as encoded JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidUseSecurityReportLogData implements Serializable {
    public String enter_from;
    public String event_id;
    public String logId;
    public long timestamp;

    /**
     * Null fields are dropped by Gson. The remaining JSON bytes pass through
     * FinishActivityProtocol.encode.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
