/*
 * Protocol handler that opens the privacy guide page from the calling activity and reports the
 * outcome to the callback.
 */
package user;

import android.app.Activity;
import android.content.Intent;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.ims.PrivacyGuideActivity;

import callback.ProtocolCallback;

/**
 * user/gotoPrivacyGuide：打开隐私政策说明页。
 */
public class GotoPrivacyGuideExecute extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object param) {
        if (activity == null) {
            // Without an activity there is nothing to start from, so it fails as an argument
            // error.
            fail_arg_error(callback);
            return;
        }
        activity.startActivity(new Intent(activity, PrivacyGuideActivity.class));
        // Success is reported once the start request is made.
        success(callback);
    }
}
