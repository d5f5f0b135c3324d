/*
 * Handles the device/goMiddlePage call: it reads the device id "did" and channel id "cid" from the
 * parameters, opens that channel's page through the home device click manager and reports success.
 * A missing activity or device id fails with an argument error.
 */
package deviceevent;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;
import com.lc.lib.helper.HomeDeviceClickManager;

/**
 * device/goMiddlePage：打开设备通道（did、cid）的页面，与首页点这个通道进的页面相同。
 */
public class GoMiddlePageExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        String deviceId = param == null ? null : param.getString("did");
        if (activity == null || TextUtils.isEmpty(deviceId)) {
            fail_arg_error(callback);
            return;
        }
        String channelId = param.getString("cid");
        // A missing cid opens channel "0".
        HomeDeviceClickManager.INSTANCE.channelJump(deviceId, channelId == null ? "0" : channelId, activity, true);
        success(callback);
    }
}
