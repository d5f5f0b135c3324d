package com.mm.lc.media.recordbase.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

/**
 * Input of the CloudSpaceUploadVideos IoT service: the records to put into the cloud space.
 */
public class IOTUploadVideosRequest extends DataInfo {
    private final List<UploadVideoRecord> records;
    private final String uploadType;

    public IOTUploadVideosRequest(List<UploadVideoRecord> records, String uploadType) {
        this.records = records;
        this.uploadType = uploadType;
    }

    /**
     * One record: its type (1 cloud, 2 device local), id, start and end time (yyyyMMdd'T'HHmmss),
     * size and file name.
     */
    public static class UploadVideoRecord extends DataInfo {
        private final int recordType;
        private final String recordId;
        private final String beginTime;
        private final String endTime;
        private final long size;
        private final String fileName;
        private String extendType;

        public UploadVideoRecord(int recordType, String recordId, String beginTime, String endTime, long size,
                String fileName) {
            this.recordType = recordType;
            this.recordId = recordId;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.size = size;
            this.fileName = fileName;
        }

        public void setExtendType(String extendType) {
            this.extendType = extendType;
        }
    }
}
