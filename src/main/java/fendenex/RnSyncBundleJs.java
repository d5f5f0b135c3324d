/*
 * Collects module keys from the parameter and hands them to the launcher to sync. It then reports
 * success at once, without waiting for the sync to finish.
 */
package fendenex;

import android.app.Activity;
import android.text.TextUtils;

import app.torletor.RnLauncher;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import callback.ProtocolCallback;

/**
 * 同步 RN 模块的 bundle（rn/syncBundleJs）：moduleKeys（数组）或 moduleKey 所列模块在后台检查更新并下载。
 */
public class RnSyncBundleJs extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        List<String> appIds = new ArrayList<>();
        if (param != null) {
            // A moduleKeys array wins: when it is present, moduleKey is ignored, even if the array
            // is empty.
            JSONArray keys = param.getJSONArray("moduleKeys");
            if (keys != null) {
                appIds.addAll(keys.toJavaList(String.class));
            } else if (!TextUtils.isEmpty(param.getString("moduleKey"))) {
                appIds.add(param.getString("moduleKey"));
            }
        }
        // A null parameter, an empty array or a blank moduleKey leaves nothing to sync, and the
        // call fails as an argument error.
        if (appIds.isEmpty()) {
            fail_arg_error(callback);
            return;
        }
        RnLauncher.syncBundles(appIds);
        success(callback);
    }
}
