/*
 * Parses a reply's JSON into ModifyInfraRedPanelName$ResponseData with a default Gson. On a
 * JsonParseException it prints the trace and leaves responseData as it was, which is null if never
 * parsed.
 */
package com.lc.lib.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiResponse;

import org.json.JSONObject;

public class ModifyInfraRedPanelNameResponse extends SaasApiResponse {
    public ModifyInfraRedPanelName$ResponseData responseData;
    @Override
    public void parseData(JSONObject object) {
        Gson gson = new Gson();
        try {
            responseData = gson.fromJson(object.toString(), ModifyInfraRedPanelName$ResponseData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}
