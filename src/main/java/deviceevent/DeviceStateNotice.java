/*
 * Shared handler for the state notices: each subclass fixes the state string in its constructor,
 * and doExecute turns a did into a DeviceStateEvent on the default EventBus.
 */
package deviceevent;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import org.greenrobot.eventbus.EventBus;

import callback.ProtocolCallback;
import devicestate.DeviceStateEvent;
import devicestatekeys.DeviceStateKeys;

/**
 * 设备状态通知（device/online、offline、sleep）：以 DeviceStateEvent 告诉各页面设备（did）现在的状态。
 */
abstract class DeviceStateNotice extends BaseProtocol<JSONObject> {

    private final String state;

    DeviceStateNotice(String state) {
        this.state = state;
    }

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        // A null param and an empty did both end up failing the check below.
        String deviceId = param == null ? null : param.getString("did");
        if (TextUtils.isEmpty(deviceId)) {
            fail_arg_error(callback);
            return;
        }
        // The bundle repeats the state under DeviceStateKeys.STATE and carries the did under
        // "devSN", not "did"; pid is not forwarded.
        Bundle bundle = new Bundle();
        bundle.putString(DeviceStateKeys.STATE, state);
        bundle.putString("devSN", deviceId);
        EventBus.getDefault().post(new DeviceStateEvent(state, bundle));
        success(callback);
    }
}
