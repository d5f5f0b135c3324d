/*
 * Protocol handler that opens a device's Wi-Fi list screen, routing with the device and product
 * ids from the request.
 */
package app.quaberix;

import android.app.Activity;

import com.mm.android.react.param.RobotInfo;

import callback.ProtocolCallback;
import logging.AppLogger;
import router.Router;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class DeviceWifiListExecute extends BaseProtocol<RobotInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, RobotInfo protocolParam) {
        // The base implementation runs first, on the request as given, before the null check.
        super.doExecute(activity, callback, protocolParam);
        if (protocolParam == null) {
            fail_arg_error(callback);
            return;
        }
        // This handler never reports success on either branch; a null activity is only logged.
        if (activity == null) {
            AppLogger.log("303828",
                    "doExecute(DeviceWifiListExecute.java:30)------->>Activity is null");
        } else {
            Router.getInstance().build("/DHDeviceModule/activity/DeviceWifiListActivity")
                    .withString("device_id", protocolParam.getDeviceId())
                    .withString("product_id", protocolParam.getProductId())
                    .navigation(activity);
        }
    }
}
