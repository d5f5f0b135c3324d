/*
 * Shows the loading dialog over the calling activity and answers success straight after that call;
 * the parameter is not read.
 */
package rncommon;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import loading.LoadingDialogHelper;

/**
 * 在 RN 容器上显示加载框（common/showLoading）。
 */
public class ShowLoading extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        LoadingDialogHelper.show(activity);
        success(callback);
    }
}
