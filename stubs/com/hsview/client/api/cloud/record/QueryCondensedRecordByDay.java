// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "cloud.record.QueryCondensedRecordByDay", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.cloud.record;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import java.util.List;
import org.json.JSONObject;

public class QueryCondensedRecordByDay extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.record.QueryCondensedRecordByDay", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String channelId;
        public String productId;
        public String beginTime;
        public String endTime;
        public long recordId;
        public int count;
        public String fileType;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public List<ItemListElement> itemList;

        public static class ItemListElement extends DataInfo {
            public List<RecordsElement> records;

            public static class RecordsElement extends DataInfo {
                public String channelName;
                public String createTime;
                public String deviceId;
                public long length;
                public String productId;
                public long recordId;
                public String recordPath;
                public String region;
                public long size;
                public String thumbUrl;
            }
        }
    }
}
