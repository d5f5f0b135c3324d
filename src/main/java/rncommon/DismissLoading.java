/*
 * Handles the protocol by dismissing the loading dialog, then answers success to the caller;
 * neither the activity nor the parameter is read.
 */
package rncommon;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import loading.LoadingDialogHelper;

/**
 * 关闭加载框（common/dismissLoading）。
 */
public class DismissLoading extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        LoadingDialogHelper.dismiss();
        success(callback);
    }
}
