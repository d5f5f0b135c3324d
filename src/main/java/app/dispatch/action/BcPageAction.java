/*
 * Protocol action that, when executed, opens the device-add page from the given activity through
 * the API that DeviceAddApiHolder returns.
 */
package app.dispatch.action;

import callback.ProtocolCallback;
import app.host.DeviceAddApiHolder;

import android.app.Activity;
import android.os.Bundle;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class BcPageAction extends BaseProtocol {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object object) {
        Bundle bundle = new Bundle();
        DeviceAddApiHolder.getDeviceAddApi().openPage(activity);
    }
}
