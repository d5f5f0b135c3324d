/*
 * Loads alarm messages for a device. The request selects them by refId list and a begin/end time
 * window, limits them with count and lastSearchFlag, and can ask to clear unread state; build()
 * sends it as Gson JSON. parseData() on the Response from createResponse() maps the reply into
 * ResponseData with a total count, a new lastSearchFlag and the alarm list. Each alarm can carry a
 * message map, error page URLs and attached files.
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
import java.util.Map;

import org.json.JSONObject;

public class GetMessageAPI extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        return buildSaasApi("iot.message.GetIotAlarmMessageByRefIdList", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse()
    {
        return new Response();
    }

    public static class Response extends SaasApiResponse
    {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo)
        {
            Gson gson = new Gson();
            try
            {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class FileElement
    {
        public String refId;
        public String downloadUrl;
    }
    public static class AlarmElement
    {
        public String title;// 标题
        public String alarmId;
        public String time; // 时间
        public String token;
        public boolean hasLinkage;
        public List<String> errorPageUrls;
        public Map<String, String> message;  // 消息内容
        public List<FileElement> fileList;
        public String refId;
    }
    public static class ResponseData extends DataInfo
    {
        public int totalCount;            // 返回消息的总数量
        /**
         * This has the same List<Long> type as the request's lastSearchFlag, so a received value
         * can be placed into the next request unchanged.
         */
        public List<Long> lastSearchFlag;
        /**
         * The list is empty only for direct construction; a reply containing "alarms":null still
         * sets the field to null.
         */
        public List<AlarmElement> alarms = new ArrayList<>();   // 消息列表
    }

    public static class RequestData extends DataInfo
    {
        public String productId;
        public String deviceId;
        public List<String> refId;
        public String beginTime;
        public String endTime;
        /**
         * Primitives are always serialized, so an untouched request still sends
         * "clearUnread":false and "count":0.
         */
        public boolean clearUnread;
        public int count;
        public List<Long> lastSearchFlag;
    }


}
