/*
 * Handles an exit-app protocol call by reporting success and then closing the current activity
 * only when it is one of the two React activity types; a null or other activity is only logged.
 */
package app.dispatch;

import android.app.Activity;

import logging.AppLogger;
import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.ImsReactActivity;
import com.mm.android.react.ImsUnpackReactActivity;

public class ExitAppExecute extends BaseProtocol {

    @Override
    public void doExecute(Activity activity, ProtocolCallback protocolCallback, Object obj) {
        // Success is sent before the activity check, so the caller sees success even when no
        // activity is closed.
        success(protocolCallback);
        if (activity == null) {
            AppLogger.log("29217", "doExecute(ExitAppExecute.java:21)------->>Activity is null");
        } else if (activity instanceof ImsUnpackReactActivity || activity instanceof ImsReactActivity) {
            AppLogger.log("29217", "doExecute(ExitAppExecute.java:29)------->>ImsUnpackReactActivity");
            activity.finish();
        } else {
            AppLogger.log("29217", "doExecute(ExitAppExecute.java:32)------->>" + activity.toString());
        }
    }
}
