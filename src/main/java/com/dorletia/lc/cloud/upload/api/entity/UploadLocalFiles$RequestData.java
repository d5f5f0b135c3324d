/*
 * Request body for uploading local files: a list of records, each describing one file's local
 * path, owning device and channel, time span, size, type and encryption fields.
 */
package com.dorletia.lc.cloud.upload.api.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadLocalFiles$RequestData extends DataInfo {
    /**
     * Starts as an empty list, so callers can add records without a null check.
     */
    public List<RecordsElement> records =  new ArrayList<>();
    public static class RecordsElement extends DataInfo {

        public String fileLocalPath;

        public String channelId;

        public String deviceId;

        public String extendType;

        public String thumbnailPath;

        public String fileName;

        public String beginTime;

        public String endTime;

        public String productId;

        public String fileType;

        public long fileLength;

        public int number;

        public String encryptSecret;

        public String pairKey;

        public int collectType;

        // 视频时长
        public int videoDuration;

        public int multiView;
    }
}
