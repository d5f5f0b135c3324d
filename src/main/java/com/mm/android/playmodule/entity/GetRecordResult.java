package com.mm.android.playmodule.entity;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.List;

/**
 * 一页设备录像查询结果：录像与继续查询用的会话 id
 */
public class GetRecordResult {
    private String sessionId;
    private List<RecordInfo> recordInfos;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<RecordInfo> getRecordInfos() {
        return recordInfos;
    }

    public void setRecordInfos(List<RecordInfo> recordInfos) {
        this.recordInfos = recordInfos;
    }
}
