/*
 * Shows a short toast on the UI thread with the given tip text. One Toast instance is reused, so a
 * new tip replaces the text of the previous one.
 */
package app.bridge.executor;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import logging.AppLogger;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.ShowTipsInfo;

import callback.ProtocolCallback;

public class ShowTipsExecutor extends BaseProtocol<ShowTipsInfo> {

    private Toast toast;

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, ShowTipsInfo info) {
        if (activity == null) {
            AppLogger.log("29217", "doExecute(ShowTipsExecute.java:23)------->>Activity is null");
            return;
        }

        // Null info or empty tips are ignored without calling the callback.
        if (info == null || TextUtils.isEmpty(info.getTips()))
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity, info.getTips());
            }
        });

    }

    /**
     * The first call creates the Toast with the given activity; later calls only reset its text
     * and duration on that same instance.
     */
    private void showToast(Activity activity, String tips) {
        if (toast == null)
            toast = Toast.makeText(activity, tips, Toast.LENGTH_SHORT);
        else {
            toast.setText(tips);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

}
