package com.mm.android.mediabizapi;

import java.io.Serializable;
import java.util.List;

/**
 * 录像信息的公共部分：录像 id 与云录像的子录像（图片）列表
 */
public class CommonRecordInfo implements Serializable {

    private String recordId;
    private List<SubRecord> subRecords;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public List<SubRecord> getSubRecords() {
        return subRecords;
    }

    public void setSubRecords(List<SubRecord> subRecords) {
        this.subRecords = subRecords;
    }

    /**
     * 子录像：id、地址、大小、本地时间与类型
     */
    public static class SubRecord implements Serializable {
        private String subId;
        private String subUrl;
        private long subSize;
        private String localtime;
        private List<String> subTypeList;

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public String getSubUrl() {
            return subUrl;
        }

        public void setSubUrl(String subUrl) {
            this.subUrl = subUrl;
        }

        public long getSubSize() {
            return subSize;
        }

        public void setSubSize(long subSize) {
            this.subSize = subSize;
        }

        public String getLocaltime() {
            return localtime;
        }

        public void setLocaltime(String localtime) {
            this.localtime = localtime;
        }

        public List<String> getSubTypeList() {
            return subTypeList;
        }

        public void setSubTypeList(List<String> subTypeList) {
            this.subTypeList = subTypeList;
        }
    }
}
