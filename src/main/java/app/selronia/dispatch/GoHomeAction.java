/*
 * Navigates to the home screen, reporting success to the caller before anything else. When
 * isRnHomeEnabled is set, it shows a loading dialog and dispatches a scheme-prefixed startModule
 * action for the "Home" module, dismissing the dialog on either outcome. Otherwise it starts the
 * main activity with a GoHomeParam stored as a serializable extra in a Bundle. Both branches send
 * index 0 and subIndex 1 inside an extendParam JSON string.
 */
package app.selronia.dispatch;

import android.app.Activity;
import android.os.Bundle;

import app.api.AppApi;
import config.AppConfig;
import app.dispatch2.DispatchConfig;
import app.module.ModuleKeys;
import callback.ProtocolCallback;
import loading.LoadingDialogHelper;
import storage.JsonUtils;

import com.android.lc.app.api.entity.GoHomeParam;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.dispatch.util.ActionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转至主页
 */
public class GoHomeAction extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object obj) {
        // Success is reported even when the activity is null and the method then returns without
        // navigating.
        success(callback);

        if (null == activity){
            return;
        }

        if(AppConfig.getInstance().isRnHomeEnabled()){
            LoadingDialogHelper.showLoading(activity);
            Map<String, Object> extendParam = new HashMap<>();
            extendParam.put("enterFrom","Home");
            extendParam.put("index",Integer.valueOf(0));
            extendParam.put("subIndex",Integer.valueOf(1));
            DispatchConfig.SchemeConfig config = DispatchConfig.getInstance().getSchemeConfig();
            // Without a scheme config, the action name is only the relative startModule path.
            String scheme = config != null ? config.getScheme() : "";
            String moduleName = "Home";
            // The Home extendParam also carries enterFrom "Home", which the other branch does not
            // send.
            String scene = String.format("common/startModule?moduleKey=%s&moduleName=%s&extendParam=%s&statusBarStyle=0",ModuleKeys.INSTANCE.getModuleKey(),moduleName,JsonUtils.toJson(extendParam));
            Callback<Object> actionCallback = new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    LoadingDialogHelper.dismissLoading();
                }

                @Override
                public void onFail(String reason, String msg) {
                    LoadingDialogHelper.dismissLoading();
                }
            };
            String actionName = scheme + scene;
            ActionHelper.doAction(activity,actionName,actionCallback);
        }else{
            GoHomeParam param = new GoHomeParam();
            param.eventType = "selroNia";
            // param.index (1) is a separate field from the index of 0 inside extendParam; both are
            // sent.
            param.index = 1;
            Map<String,Object> extendParam = new HashMap<>();
            extendParam.put("index",Integer.valueOf(0));
            extendParam.put("subIndex",Integer.valueOf(1));
            // extendParam is stored as a JSON string, e.g. {"index":0,"subIndex":1}; key order
            // follows the HashMap.
            param.extendParam =JsonUtils.toJson(extendParam);
            Bundle bundle = new Bundle();
            bundle.putSerializable("param",param);
            AppApi.Provider.get().startMainActivity(activity,bundle);
        }
    }
}
