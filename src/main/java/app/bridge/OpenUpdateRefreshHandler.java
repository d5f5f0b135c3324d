/*
 * Starts the update settings screen with the boolean extra "needRefrsh" set to true and reports
 * success; with a null activity it starts nothing and reports an argument error.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.mine.settings.UpdateActivity;

public class OpenUpdateRefreshHandler extends BaseProtocol  {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object ARG) {
        // The base class's doExecute runs before the activity is checked.
        super.doExecute(activity, callback, ARG);
        if (activity != null) {
            Intent intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("needRefrsh",true);
            activity.startActivity(intent);
            success(callback);
        } else {
            fail_arg_error(callback);
        }
    }
}
