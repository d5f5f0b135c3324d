/*
 * Reports the module name and container key of the top activity when that activity is a ReactPage,
 * and fails otherwise; the calling activity and the parameter are not read.
 */
package rnpage;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import app.torletor.ReactPage;
import callback.ProtocolCallback;
import utils.ActivityStack;

/**
 * 获取当前最上层的 RN 页面：模块名与容器 key（容器的 hashCode，与容器事件中的一致）
 */
public class GetCurRnPageExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        Activity top = ActivityStack.getTopActivity();
        // instanceof is false for null, so an empty stack also fails.
        if (!(top instanceof ReactPage)) {
            fail_other(callback);
            return;
        }
        JSONObject result = new JSONObject();
        // moduleName is null when the top page has no intent or no such extra.
        result.put("moduleName", top.getIntent() == null ? null : top.getIntent().getStringExtra("moduleName"));
        result.put("containerKey", top.hashCode() + "");
        success(callback, result);
    }
}
