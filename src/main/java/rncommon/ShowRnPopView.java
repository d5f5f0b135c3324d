/*
 * Opens a module through the inherited start-module flow with themeStyle set to 1. When the page
 * arrives, it answers that the page opened, with the request id as the container key.
 */
package rncommon;

import android.app.Activity;

import com.lc.lib.rn.dispatch.protocol.param.RNPopViewCallBack;
import com.lc.lib.rn.dispatch.protocol.param.StartModuleParams;

import callback.ProtocolCallback;

/**
 * 以弹窗样式的 RN 容器打开模块页面（common/showRNPopView），打开后回复是否打开与容器的 key（请求 id）。
 */
public class ShowRnPopView extends CommonStartModule {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, StartModuleParams params) {
        // A null params is handed to the parent unchanged, without the pop-up style.
        if (params != null) {
            params.themeStyle = 1;
        }
        super.doExecute(activity, callback, params);
    }

    @Override
    protected void onArrived(ProtocolCallback callback, StartModuleParams params) {
        RNPopViewCallBack result = new RNPopViewCallBack();
        result.setOpen(true);
        result.setContainerKey(params.getRequestId());
        success(callback, result);
    }
}
