/*
 * Response body for the local-file upload request: one record per file with its stored path,
 * status, bucket and collect id, plus upload tokens that give the region, address, TLS port,
 * credentials and target path for sending the file.
 */
package com.dorletia.lc.cloud.upload.api.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

public class UploadLocalFiles$ResponseData extends DataInfo {

    /**
     * Not initialised here, so it stays null unless the parsed response fills it.
     */
    public List<Record> records;

    public static class Record extends DataInfo {

        public String channelId;

        public String deviceId;

        public String beginTime;

        public String fileName;

        public int status;

        public String recordPath;

        public String endTime;

        public String collectId;

        public long fileLength;

        public String bucketName;

        public String pairKey;

        public String createTime;

        public String collectType;

        public String productId;

        public String fileType;

        public String encryptSecret;

        /**
         * A record can carry several tokens, each naming its own upload address and path.
         */
        public List<UploadTokens> uploadTokens;
    }

    public static class UploadTokens extends DataInfo {

        public String region;

        public String token;

        public String path;

        public String addr;

        public String uploadType;

        public String tlsPort;

        public String secret;

        public String uploadPath;

        public String fileEncrypt;

        public String uploadFileType;

        public String fileName;
    }
}
