package com.mm.android.playmodule.entity;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.List;

/**
 * A page of a device's records and the session its next page is asked under.
 */
public class GetRecordResult {
    private List<RecordInfo> recordInfos;
    private String sessionId;

    public List<RecordInfo> getRecordInfos() { return recordInfos; }
    public void setRecordInfos(List<RecordInfo> recordInfos) { this.recordInfos = recordInfos; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
