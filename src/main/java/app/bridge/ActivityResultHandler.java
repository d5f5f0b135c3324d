/*
 * Launches a screen through the config manager with request code 17 and, if the activity can
 * dispatch results, answers the protocol callback when that code comes back: success on RESULT_OK,
 * user cancel on any other result code.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import callback.ProtocolCallback;
import appconfig.ConfigManager;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.stl.mvp.IActivityResultDispatch;

public class ActivityResultHandler extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object ARG) {
        ConfigManager.Companion.getInstance().startForResult(activity, 17);
        if (activity instanceof IActivityResultDispatch) {
            ((IActivityResultDispatch) activity).addOnActivityResultListener(new IActivityResultDispatch.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results with other request codes are ignored and the listener stays
                    // registered; it removes itself only after handling code 17, so each launch is
                    // answered once.
                    if (requestCode == 17) {
                        if (resultCode == Activity.RESULT_OK) {
                            success(callback);
                        } else {
                            fail_user_cancel(callback);
                        }
                        ((IActivityResultDispatch) activity).removeOnActivityResultListener(this);
                    }
                }
            });
        }
    }
}
