/*
 * Marks the calling activity's result OK with the JSON parameter as text, then reports success. A
 * null parameter still gives OK, with a null extra.
 */
package fendenex;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;

/**
 * RN 页面设置返回给打开它的页面的结果（rn/setResult）：参数（JSON）放在结果的 "result" 中。
 */
public class RnSetResult extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        // With no activity there is no result to set, so the call fails.
        if (activity == null) {
            fail_other(callback);
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", param == null ? null : param.toJSONString());
        activity.setResult(Activity.RESULT_OK, data);
        success(callback);
    }
}
