/*
 * Opens the "HomePage" module under the fixed "AlgorithmShop" module key through a scheme-prefixed
 * startModule action. The query pins bundleVersion and passes enterFrom "Mine". Success is
 * reported to the caller before the dispatch. A loading dialog covers the dispatch, and a failure
 * also shows a load-failed toast.
 */
package app.selronia.dispatch;

import android.app.Activity;

import app.dispatch2.DispatchConfig;
import callback.ProtocolCallback;
import toast.ToastUtils;
import loading.LoadingDialogHelper;
import storage.JsonUtils;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.selronia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机端跳转到算法商店首页.
 */
public class OpenAlgorithmShopAction extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object obj) {

        // The caller gets success before the dispatch runs, so the toast below is the only failure
        // feedback.
        success(callback);
        LoadingDialogHelper.showLoading(activity);
        Map<String,Object> extendParam = new HashMap<>();
        extendParam.put("enterFrom","Mine");

        String extendParamStr = JsonUtils.toJson(extendParam);
        DispatchConfig.SchemeConfig config = DispatchConfig.getInstance().getSchemeConfig();
        String scheme = config != null ? config.getScheme() : "";
        // Unlike the other actions, the module key here is a literal rather than ModuleKeys, and a
        // bundleVersion parameter is added.
        String scene = String.format("common/startModule?moduleKey=%s&moduleName=%s&bundleVersion=9.6.0.0&extendParam=%s&statusBarStyle=0","AlgorithmShop","HomePage", extendParamStr);
        Callback<Object> actionCallback = new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onFail(String reason, String msg) {
                LoadingDialogHelper.dismissLoading();
                // Shown after the dialog is dismissed, telling the user the shop did not open.
                ToastUtils.show(R.string.device_manager_load_failed);
            }
        };
        String actionName = scheme + scene;
        ActionHelper.doAction(activity,actionName,actionCallback);
    }
}
