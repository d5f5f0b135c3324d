/*
 * The records list has only a getter, which returns the stored list itself, or null if it was
 * never filled. Each RecordElement exposes its four fields publicly.
 */
package com.mm.android.mine.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 登录历史应答：每条记录的登录时间、终端型号、IP 与地址。
 */
public class GetLoginHistoryResponse implements Serializable {
    private List<RecordElement> records;

    public List<RecordElement> getRecords() { return records; }

    public static class RecordElement implements Serializable {
        public long loginTime;
        public String terminalModel;
        public String ip;
        public String address;
    }
}
