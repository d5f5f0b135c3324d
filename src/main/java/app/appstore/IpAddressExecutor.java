/*
 * Answers with an IpAddressInfo built from NetworkUtil.c(activity). The value is put under "ip" in
 * a JSONObject, whose string is then parsed into IpAddressInfo.
 */
package app.appstore;

import android.app.Activity;

import com.lc.stl.util.NetworkUtil;
import com.mm.android.react.param.IpAddressInfo;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ProtocolCallback;

import storage.JsonUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;

/**
 * @Description 获取本机 IP 地址
 */
public class IpAddressExecutor extends BaseProtocol {

    /**
     * 内部实际处理
     */
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object NONE) {
        JSONObject ipJson = new JSONObject();
        try {
            // A JSONException here is only logged, and the object is still converted and sent
            // below.
            ipJson.put("ip", NetworkUtil.c(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The round trip through a JSON string maps the "ip" key onto IpAddressInfo's field.
        IpAddressInfo info = JsonUtils.fromJson(ipJson.toString(), IpAddressInfo.class);
        success(callback, info);
    }
}
