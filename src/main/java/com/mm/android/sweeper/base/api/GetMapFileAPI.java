/*
 * Requests map files from a device through the generic transfer call. The request names a url, a
 * content block listing refIds, and the product and device IDs, and build() serializes it with
 * Gson. The reply arrives in two layers: parseData() fills a ResponseWrapData holding code and
 * desc, and its data field holds the fileList of FileElement entries with download URL, size, eTag
 * and ids. Readers must step through response.data, then data.data, then fileList, and any of
 * these is null when the reply lacks the key or Gson failed.
 */
package com.mm.android.sweeper.base.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetMapFileAPI  extends SaasApiRequest
{

    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        // Because content is initialized, the body always contains a content object, e.g.
        // {"content":{"refId":[]}} even when no refId was added, while null url or IDs are
        // omitted.
        return buildSaasApi("iot.control.transfer", new Gson().toJson(data), "1");
    }
    @Override
    public HsviewResponse createResponse()
    {
        return new Response();
    }

    public static class Response extends SaasApiResponse
    {
        public ResponseWrapData data;

        public ResponseWrapData getData() {
            return data;
        }

        public void setData(ResponseWrapData data) {
            this.data = data;
        }

        @Override
        public void parseData(JSONObject jo)
        {
            Gson gson = new Gson();
            try
            {
                // One bad field fails the whole parse. For example, a fileSize above 2147483647
                // makes Gson throw, the exception is printed, and data stays null.
                data = gson.fromJson(jo.toString(), ResponseWrapData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }

    }



    public static class ResponseWrapData extends DataInfo
    {
        /**
         * These stay 0 and null when the reply omits them, so a code of 0 cannot be told apart
         * from a missing code.
         */
        public int code;
        public String desc;
        public ResponseData data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public ResponseData getData() {
            return data;
        }

        public void setData(ResponseData data) {
            this.data = data;
        }
    }

    public static class ResponseData extends DataInfo
    {
       public List<FileElement> fileList;

        public List<FileElement> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileElement> fileList) {
            this.fileList = fileList;
        }
    }

    public static class FileElement extends DataInfo{
        public String downloadUrl;
        public int fileSize;
        public String eTag;
        public String resId;
        public String refId;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public String geteTag() {
            return eTag;
        }

        public void seteTag(String eTag) {
            this.eTag = eTag;
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }
    }


    public static class RequestData extends DataInfo
    {
        public String url;
        public Content content = new Content();
        public String productId;
        public String deviceId;
    }

    public static class Content extends  DataInfo{

        /**
         * The list starts empty and can be added to, so callers can append ids straight to
         * data.content.refId without creating a list first.
         */
        public List<String> refId = new ArrayList<>();

    }
}
