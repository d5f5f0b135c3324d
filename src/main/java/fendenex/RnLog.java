/*
 * Logs the parameter through the RN tag at info level, then reports success to the caller without
 * checking the parameter.
 */
package fendenex;

import android.app.Activity;

import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import reactnative.ReactTags;

/**
 * RN 页面写日志（rn/log）：协议的参数原样记入 rn 日志。
 */
public class RnLog extends BaseProtocol<String> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, String param) {
        ReactTags.rnTag.info("JS log: %s", param);
        success(callback);
    }
}
