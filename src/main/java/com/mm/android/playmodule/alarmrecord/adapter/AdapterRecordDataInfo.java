/*
 * Pairs a record with its source. Both values are fixed at construction; RecordQueryAdapter counts
 * and clears its items by that source.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

/**
 * 录像列表的一项：录像及其来源（设备本地或云）。
 */
public class AdapterRecordDataInfo {

    public enum AdapterRecordDataType {
        /**
         * RecordQueryAdapter's clearCloudRecords removes the PublicCalreRio items and
         * clearLocalRecords the LocalRecord ones.
         */
        LocalRecord, PublicCalreRio
    }

    private final RecordInfo record;
    private final AdapterRecordDataType type;

    public AdapterRecordDataInfo(RecordInfo record, AdapterRecordDataType type) {
        this.record = record;
        this.type = type;
    }

    public RecordInfo getRecord() {
        return record;
    }

    public AdapterRecordDataType getType() {
        return type;
    }
}
