/*
 * Navigates through the router to the Wi-Fi check screen by its route path with an empty bundle,
 * and reports success right after starting navigation, without waiting for any result.
 */
package app.bridge;

import android.app.Activity;
import android.os.Bundle;

import callback.ProtocolCallback;
import router.Router;
import com.lc.lib.dispatch.protocol.BaseProtocol;

public class OpenWifiCheckHandler extends BaseProtocol {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object ARG) {
        Bundle bundle = new Bundle();
        Router.getInstance().build("/WifiCheckModule/activity/WifiCheckActivity").with(bundle).navigation();
        success(callback);
    }
}
