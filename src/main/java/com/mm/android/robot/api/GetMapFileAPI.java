/*
 * Requests files through the iot.control.transfer call and reads back a list of file entries. The
 * request carries a url and a Content whose refId list names the wanted items, and build()
 * serialises it with Gson. The reply is nested: Response.data is a ResponseWrapData holding code,
 * desc and an inner ResponseData whose fileList holds each FileElement, so callers reach the
 * entries as response.getData().getData().getFileList().
 */
package com.mm.android.robot.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取建图文件API
 */
public class GetMapFileAPI extends SaasApiRequest {

    public GetMapFileAPI.RequestData data = new GetMapFileAPI.RequestData();

    public GetMapFileAPI() {
    }

    public boolean build() {
        // Null fields such as an unset url are dropped by the default Gson, while content is sent
        // even with no ids because it is created with the request.
        return this.buildSaasApi("iot.control.transfer", (new Gson()).toJson(this.data), "1");
    }

    public HsviewResponse createResponse() {
        return new GetMapFileAPI.Response();
    }

    public static class RequestData extends DataInfo {

        public String deviceId;
        public String productId;
        public String url;
        /**
         * Filled by adding ids to content.refId; that list starts empty, so with no ids it goes
         * out as an empty array rather than being omitted.
         */
        public GetMapFileAPI.Content content = new GetMapFileAPI.Content();

        public RequestData() {
        }
    }

    public static class Response extends SaasApiResponse {

        public GetMapFileAPI.ResponseWrapData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A JsonParseException, including one from a fileSize outside int range, is caught
                // and printed, leaving data unset; the inner data or fileList is null when the
                // reply lacks those keys.
                this.data = gson.fromJson(dataObj.toString(), GetMapFileAPI.ResponseWrapData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public GetMapFileAPI.ResponseWrapData getData() {
            return data;
        }

        public void setData(GetMapFileAPI.ResponseWrapData data) {
            this.data = data;
        }
    }

    public static class FileElement extends DataInfo {

        /**
         * Read as a Java int, so a size above 2147483647 makes the whole parse fail instead of
         * wrapping round.
         */
        public int fileSize;
        public String resId;
        public String eTag;
        public String refId;
        public String downloadUrl;

        public FileElement() {
        }

        public String getDownloadUrl() {
            return this.downloadUrl;
        }

        public int getFileSize() {
            return this.fileSize;
        }

        public String getRefId() {
            return this.refId;
        }

        public String getResId() {
            return this.resId;
        }

        public String geteTag() {
            return this.eTag;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void seteTag(String eTag) {
            this.eTag = eTag;
        }
    }

    public static class ResponseData extends DataInfo {

        public List<GetMapFileAPI.FileElement> fileList;
        public ResponseData() {
        }

        public List<GetMapFileAPI.FileElement> getFileList() {
            return this.fileList;
        }

        public void setFileList(List<GetMapFileAPI.FileElement> fileList) {
            this.fileList = fileList;
        }


    }

    public static class ResponseWrapData extends DataInfo {

        public GetMapFileAPI.ResponseData data;
        public String desc;
        /**
         * Stays 0 when the reply has no code key, so a missing code cannot be told apart from a
         * code of 0.
         */
        public int code;

        public ResponseWrapData() {
        }

        public int getCode() {
            return this.code;
        }

        public GetMapFileAPI.ResponseData getData() {
            return this.data;
        }

        public String getDesc() {
            return this.desc;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(GetMapFileAPI.ResponseData data) {
            this.data = data;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public static class Content extends DataInfo {
        public List<String> refId = new ArrayList<>();

        public Content() {
        }
    }
}
