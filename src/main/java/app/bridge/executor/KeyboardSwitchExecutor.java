/*
 * Switches how the current window reacts to the soft keyboard. An enable value of "false" makes
 * the window resize, and any other value makes it pan. The change is posted to the UI thread.
 */
package app.bridge.executor;

import android.app.Activity;
import android.view.WindowManager;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.KeyboardSwitchParam;

import callback.ProtocolCallback;

public class KeyboardSwitchExecutor extends BaseProtocol<KeyboardSwitchParam> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, KeyboardSwitchParam param) {
        if (param == null) {
            // Reports an argument error and stops when no parameter is given.
            fail_arg_error(callback);
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (param.getEnable().equals("false")) {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    } else {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            fail_other(callback);
        }
    }
}
