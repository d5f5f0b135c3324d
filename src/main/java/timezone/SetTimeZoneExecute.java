/*
 * Checks the device base info, then opens the time zone config page with the device id under
 * "device_id" and reports success to the callback.
 */
package timezone;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.react.param.DeviceBaseInfo;

import callback.ProtocolCallback;

/**
 * 打开设备时区设置页
 */
public class SetTimeZoneExecute extends BaseProtocol<DeviceBaseInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceBaseInfo param) {
        // A missing param or an empty device id is reported as an argument error.
        if (param == null || TextUtils.isEmpty(param.getDeviceId())) {
            fail_arg_error(callback);
            return;
        }
        // With no activity the call returns without reporting either outcome.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TimeZoneConfigActivity.class);
        intent.putExtra("device_id", param.getDeviceId());
        activity.startActivity(intent);
        success(callback);
    }
}
