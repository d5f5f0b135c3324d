/*
 * Stores the notice's ext value under the key "IOT_NOTICE" through ReactBridge. A null parameter
 * is ignored, and the callback is never called.
 */
package app.bridge.executor;

import android.app.Activity;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.PostNoticeToRNInfo;

import callback.ProtocolCallback;
import reactnative.ReactBridge;

public class PostNoticeExecutor extends BaseProtocol<PostNoticeToRNInfo> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, PostNoticeToRNInfo param) {
        if (param != null) {
            ReactBridge.putStorageValue("IOT_NOTICE", param.getExt());
        }
    }
}
