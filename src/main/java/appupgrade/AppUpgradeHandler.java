/*
 * Logs the upgrade download URL; when both activity and params are given, it reports app exit to
 * analytics, finishes the activity and ends the process, without using the callback.
 */
package appupgrade;

import app.host.Analytics;

import android.app.Activity;
import android.util.Log;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.ims.dispatch.param.AppUpgradeParams;

import callback.ProtocolCallback;

public class AppUpgradeHandler extends BaseProtocol<AppUpgradeParams> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, AppUpgradeParams param) {
        Log.i("AppUpgradeParams ","param == "+(param == null ? "parm == null" : param.downloadUrl));
        // With a null activity or null params only the log line runs, and the process keeps going.
        if (activity != null && param != null) {
            // close the screen and end the process
            Analytics.Companion.getInstance().onAppExit();
            activity.finish();
            System.exit(0);
        }
    }
}
