/*
 * Answers whether the calling activity is the top of the activity stack, as {"isVisible":
 * boolean}, and ignores the parameter.
 */
package rncommon;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import utils.ActivityStack;

/**
 * 调用的 RN 容器是否为当前可见（最上层）的页面（common/isVisibleContainer）。
 */
public class IsVisibleContainer extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        JSONObject result = new JSONObject();
        // The null check keeps a null activity from matching a null top activity, so that case
        // answers false.
        result.put("isVisible", activity != null && activity == ActivityStack.getTopActivity());
        success(callback, result);
    }
}
