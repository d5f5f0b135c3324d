/*
 * Wraps the family.manager.FamilyRoomDevicesRemove call, which names a family, a room and the
 * devices to remove. build() serializes request with Gson and passes an empty third argument to
 * buildSaasApi. The Response maps the reply onto a placeholder ResponseData.
 */
package com.lc.lib.entity.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

import org.json.JSONObject;

public class FamilyRoomDevicesRemoveApi extends SaasApiRequest {
    // 请求参数对象
    public RequestData request = new RequestData();

    @Override
    public boolean build() {
        // 构建请求包
        return buildSaasApi("family.manager.FamilyRoomDevicesRemove", new Gson().toJson(request), "");
    }

    /**
     * One entry in the removal list, serialized as deviceId and productId.
     */
    public static class DeviceItem extends DataInfo {
        public String deviceId;
        public String productId;

        public DeviceItem() {}

        public DeviceItem(String deviceId, String productId, String uuid) {
            this.deviceId = deviceId;
            this.productId = productId;
        }
    }

    public static class RequestData extends DataInfo {
        public String familyId;
        /**
         * Because it is a primitive it is always sent, as 0 when unset, while a null familyId is
         * omitted.
         */
        public long roomId;
        public List<DeviceItem> devices;
    }

    // 响应包装类
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // On a parse failure the stack trace is printed and data stays null; the caller
                // sees no exception.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public int _nouse;
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }
}
