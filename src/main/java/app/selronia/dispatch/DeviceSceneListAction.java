/*
 * Opens a device's scene list module through the dispatch action system. A null argument fails
 * with an argument error. Otherwise success is reported to the caller first, and a loading dialog
 * is shown. The code then builds an extendParam JSON whose deviceInfo field is itself a JSON
 * string of productId, deviceId and apId, and dispatches a scheme-prefixed startModule action. The
 * dialog is dismissed whether the action succeeds or fails.
 */
package app.selronia.dispatch;

import android.app.Activity;

import app.dispatch2.DispatchConfig;
import app.module.ModuleKeys;
import callback.ProtocolCallback;
import loading.LoadingDialogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.selronia.react.params.ToDeviceSelroNiaListInfo;

/**
 * 设备的智能场景列表
 */
public class DeviceSceneListAction extends BaseProtocol<ToDeviceSelroNiaListInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, ToDeviceSelroNiaListInfo obj) {
        super.doExecute(activity, callback, obj);
        if (obj == null) {
            fail_arg_error(callback);
            return;
        }
        // Success is reported before the module is started, so the caller's callback does not
        // reflect whether navigation works.
        success(callback);
        LoadingDialogHelper.showLoading(activity);

        JsonObject triggerStr = new JsonObject();
        triggerStr.addProperty("productId", obj.getProductId());
        triggerStr.addProperty("deviceId", obj.getDeviceId());
        triggerStr.addProperty("apId", obj.getApId());

        JsonObject extendParam = new JsonObject();
        // deviceInfo holds the device JSON as a string, so it ends up escaped inside the outer
        // object, e.g. {"deviceInfo":"{\"productId\":\"p1\",...}"}.
        extendParam.addProperty("deviceInfo", new Gson().toJson(triggerStr));

        String extendParamStr = new Gson().toJson(extendParam);
        DispatchConfig.SchemeConfig config = DispatchConfig.getInstance().getSchemeConfig();
        // When no scheme config is present, the action name is just the relative
        // "common/startModule..." path.
        String scheme = config != null ? config.getScheme() : "";
        // The extendParam JSON is inserted into the query string as it stands.
        String action2 = String.format("common/startModule?moduleKey=%s&moduleName=%s&extendParam=%s&statusBarStyle=0", ModuleKeys.INSTANCE.getModuleKey(), "DeviceSceneList", extendParamStr);
        // Both outcomes dismiss the dialog shown above, so it does not stay on screen after the
        // dispatch ends.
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
        String actionName = scheme + action2;
        ActionHelper.doAction(activity,actionName,actionCallback);
    }
}
