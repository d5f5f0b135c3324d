/*
 * Asks the push client for this phone's push configuration. When the answer is a
 * UniPushConfigInfo, it is stored on the same client before it goes back to the caller. A failure
 * passes the cloud's code and message on unchanged.
 */
package appupgrade;

import android.app.Activity;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.push.bean.UniPushConfigInfo;

import callback.ProtocolCallback;
import push.PushManager;

/**
 * common/getPushConfig：向云端查询本机的推送配置，保存后回给调用方。
 */
public class GetPushConfigExecute extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object param) {
        PushManager.instance.getClient().getPushConfig("getPushConfig", "GetPushConfigExecute", new Callback<Object>() {
            @Override
            public void onSuccess(Object config) {
                // An answer of any other type still goes to the caller, but nothing is stored.
                if (config instanceof UniPushConfigInfo) {
                    PushManager.instance.getClient().setPushConfig((UniPushConfigInfo) config);
                }
                success(callback, config);
            }

            @Override
            public void onFail(String code, String msg) {
                fail(callback, code, msg);
            }
        });
    }
}
