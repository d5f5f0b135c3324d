/*
 * Opens the dark-theme settings screen from the given activity and reports success, or reports an
 * argument error when no activity is supplied.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.mine.settings.DarkThemeActivity;

public class OpenDarkThemeHandler extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object ARG) {
        super.doExecute(activity, callback, ARG);
        // A null activity cannot start an intent, so it counts as a bad argument.
        if (activity != null) {
            activity.startActivity(new Intent(activity, DarkThemeActivity.class));
            success(callback);
        } else {
            fail_arg_error(callback);
        }
    }
}
