/*
 * Carries a small record for callers to fill; toString returns FinishActivityProtocol.encode of
 * its Gson JSON, with HTML escaping off.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidSoftApFailed implements Serializable {
    public String did;
    public String logId;
    public String scId;
    public String dModel;

    {
        scId = "apTurnToLan";
        logId = "appReview";
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
