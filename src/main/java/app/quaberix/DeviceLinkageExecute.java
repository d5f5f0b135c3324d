/*
 * Protocol handler that opens the linkage list screen for a device, passing its product and device
 * ids in a bundle through the router.
 */
package app.quaberix;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.react.param.DeviceLinkageInfo;

import callback.ProtocolCallback;
import logging.AppLogger;
import router.Router;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class DeviceLinkageExecute extends BaseProtocol<DeviceLinkageInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceLinkageInfo extendJson) {
        if (extendJson == null) {
            fail_arg_error(callback);
            return;
        }
        // A null activity is only logged, and the callback then receives neither success nor
        // failure.
        if(activity == null){
            AppLogger.log("29217",
                    "doExecute(DeviceLinkageExecute.java:26)------->>Activity is null");
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("product_id", extendJson.getProductId());
            bundle.putString("device_id", extendJson.getDeviceId());
            Router.getInstance().build("/DHDeviceModule/activity/LinkageListActivity")
                    .with(bundle)
                    .navigation(activity);

            success(callback);
        }
    }
}
