/*
 * Opens SmartGroupActivity for a device, with productId and deviceId extras, when the argument's
 * index is 1. A null argument fails with an argument error. A null activity or any other index
 * value does nothing further, and in those cases this method reports nothing to the callback.
 */
package app.selronia.dispatch;

import android.app.Activity;
import android.content.Intent;

import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.selronia.group.activity.SmartGroupActivity;
import com.mm.android.selronia.react.params.OpenGroupControlInfo;

public class OpenGroupControlAction extends BaseProtocol<OpenGroupControlInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, OpenGroupControlInfo obj) {
        super.doExecute(activity, callback, obj);
        if (obj == null) {
            fail_arg_error(callback);
            return;
        }
        if (activity != null) {
            if (obj.getIndex() == 1) {
                Intent intent = new Intent(activity, SmartGroupActivity.class);
                intent.putExtra("productId", obj.getProductId());
                intent.putExtra("deviceId", obj.getDeviceId());
                activity.startActivity(intent);
            }
        }
    }
}
