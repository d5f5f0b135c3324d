/*
 * Opens a native page from a route path and a parameter string. Four fixed paths get each
 * top-level JSON field as its own action parameter; every other path gets the whole parameter as
 * one JSON-encoded "param" query value.
 */
package app.bridge.executor;

import android.app.Activity;

import logging.AppLogger;
import com.google.gson.Gson;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.react.bean.OpenNativeCommonParams;

import java.util.Map;

import callback.ProtocolCallback;

public class OpenNativeCommonExecutor extends BaseProtocol<OpenNativeCommonParams> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, OpenNativeCommonParams params) {
        if (params == null) {
            fail_arg_error(callback);
            return;
        }
        if (activity != null) {
                String path = "ims:/" + params.getUrl() + "?param=" + new Gson().toJson(params.getParam());
                AppLogger.log("OpenNativeContainerExecutor", "url = " + path);
                String p = params.getParam();
                if ("/media/videoList".equals(params.getUrl())
                    || "/user/gotoTerminalManager".equals(params.getUrl())
                    || "/common/mailSetting".equals(params.getUrl())
                    || "/common/openNativeBindPhonePage".equals(params.getUrl())
                ) {
                    String url = "ims:/" + params.getUrl();
                    ActionHelper.ActionBuilder builder = new ActionHelper.ActionBuilder().setHost(url);
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(p);
                    if (object == null) object = new com.alibaba.fastjson.JSONObject();
                    for (Map.Entry<String, Object> entry : object.entrySet()) {
                        builder.addParam(entry.getKey(), entry.getValue().toString());
                    }
                    builder.run(activity);
                    return;
                }
                ActionHelper.doAction(activity, path);

        }
    }

}
