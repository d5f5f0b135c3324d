/*
 * Protocol handler that opens the video encryption screen for one device channel, passing the
 * channel and device ids through the router.
 */
package app.quaberix;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.react.param.DeviceBaseInfo;

import callback.ProtocolCallback;
import router.Router;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class VideoEncryptionExecute extends BaseProtocol<DeviceBaseInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceBaseInfo extendJson) {
        super.doExecute(activity, callback, extendJson);
        super.doExecute(activity, callback, extendJson);
        if (extendJson == null) {
            fail_arg_error(callback);
            return;
        }
        // A null activity returns without any callback result; otherwise the ids are bundled,
        // navigation starts, and success follows.
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("channel_id", extendJson.getChannelId());
        bundle.putString("device_id", extendJson.getDeviceId());
        Router.getInstance().build("/DHDeviceModule/activity/VideoEncryptionActivity")
                .with(bundle)
                .navigation(activity);

        success(callback);
    }
}
