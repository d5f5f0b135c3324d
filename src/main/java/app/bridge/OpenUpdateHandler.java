/*
 * Opens the update settings screen with the boolean extra "needRefrsh" set to true, then reports
 * success; with a null activity it starts nothing and reports an argument error.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.mine.settings.UpdateActivity;

public class OpenUpdateHandler extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object ARG) {
        super.doExecute(activity, callback, ARG);
        if (activity != null) {
            Intent intent = new Intent(activity, UpdateActivity.class);
            // Intent extras are matched by exact key, so this spelling has to stay as it is.
            intent.putExtra("needRefrsh", true);
            activity.startActivity(intent);
            success(callback);
        } else {
            fail_arg_error(callback);
        }
    }
}
