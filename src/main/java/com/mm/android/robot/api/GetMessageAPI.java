/*
 * Wraps the iot.message.GetIotAlarmMessageByRefIdList call: Gson serialises product, device, a
 * string time range and a refId list, and parseData reads the reply into a list of AlarmElement
 * entries, each with an optional FileElement list.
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
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取消息API
 */
public class GetMessageAPI extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetMessageAPI() {
    }

    public boolean build() {
        return this.buildSaasApi("iot.message.GetIotAlarmMessageByRefIdList", (new Gson()).toJson(this.data), "1");
    }

    public HsviewResponse createResponse() {
        return new Response();
    }


    public static class RequestData extends DataInfo {

        public String productId;
        public String deviceId;
        public String beginTime;
        public String endTime;
        public List<String> refId;
        /**
         * A primitive, so Gson always writes it, as false unless set; the other request fields are
         * dropped when null.
         */
        public boolean clearUnread;


        public RequestData() {
        }
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();
            try {
                // Gson reads message values as strings, so JSON numbers or booleans there become
                // their text, while a nested object fails the parse and leaves data null.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

    }

    public static class ResponseData extends DataInfo {

        /**
         * Stays this empty list when the reply has no alarms key, but becomes null if the key is
         * present with a JSON null.
         */
        public List<AlarmElement> alarms = new ArrayList<>();

        public ResponseData() {
        }
    }

    public static class AlarmElement {
        public boolean hasLinkage;
        public String alarmId;
        public String title;
        public Map<String, String> message;
        public String refId;
        public String time;
        public List<String> errorPageUrls;
        public String token;
        public List<FileElement> fileList;
    }

    public static class FileElement {
        public String downloadUrl;
        public String refId;
    }
}
