/*
 * Forwards a native notice to React Native by writing an event JSON with eventName and data to the
 * bridge's NATIVE_NOTICE storage value, then answers success.
 */
package rncommon;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam;

import callback.ProtocolCallback;
import reactnative.ReactBridge;

/**
 * 通知 RN 页面（rn/notice）：事件与数据写入 RN 的 NATIVE_NOTICE 存储值，各页面由此收到。
 */
public class RnNotice extends BaseProtocol<NoticeReactNativeParam> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, NoticeReactNativeParam param) {
        // A missing param or event type fails with an argument error and writes nothing; null data
        // is still put into the event.
        if (param == null || param.getEventType() == null) {
            fail_arg_error(callback);
            return;
        }
        JSONObject event = new JSONObject();
        event.put("eventName", param.getEventType());
        event.put("data", param.getData());
        ReactBridge.putStorageValue("NATIVE_NOTICE", event.toJSONString());
        success(callback);
    }
}
