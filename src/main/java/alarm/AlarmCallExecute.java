/*
 * Hands a device call to the media call module as a bundle and reports the outcome. A missing
 * parameter or device id is an argument error. An exception from the call module is reported as
 * another failure. Success is reported only after the module has taken the bundle.
 */
package alarm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.device.helper.BasicDeviceHelper;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.ims.dispatch.param.CallParam;

import app.callapi.MediaCallApi;
import callback.ProtocolCallback;

/**
 * alarm/call：设备的呼叫（门铃、SOS），把呼叫参数交给通话模块，由它打开接听页。
 */
public class AlarmCallExecute extends BaseProtocol<CallParam> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, CallParam param) {
        if (param == null || TextUtils.isEmpty(param.getDeviceId())) {
            fail_arg_error(callback);
            return;
        }
        Bundle bundle = new Bundle();
        // The call module gets one channel key built from the product, device and channel ids, not
        // the separate ids.
        bundle.putString("CHANNEL_UUID", BasicDeviceHelper.Companion.getChannelUUID(param.getProductId(), param.getDeviceId(), param.cid));
        bundle.putInt("NOTIFY_ID", param.callId);
        bundle.putBoolean("auto_answer", param.autoAnswer);
        // The catch returns early, so a call the module rejected never also reports success.
        try {
            MediaCallApi.Companion.get().handleCallParams(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            fail_other(callback);
            return;
        }
        success(callback);
    }
}
