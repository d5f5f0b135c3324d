/*
 * Navigates to the web view activity with the given URL and reports success once navigation has
 * been requested.
 */
package app.bridge.executor;

import android.app.Activity;
import android.text.TextUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.WebUrlInfo;

import navigation.NavigationEvent;
import router.Router;
import callback.ProtocolCallback;

public class OpenWebUrlExecutor extends BaseProtocol<WebUrlInfo> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, WebUrlInfo param) {
        if (param == null) {
            fail_arg_error(callback);
            return;
        }
        // With a null activity the method returns without calling the callback.
        if (activity == null) return;

        NavigationEvent event =
            Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                .withString("url", param.getUrl());

        // The template parameter is added under "PARAM" only when it is non-empty.
        if (!TextUtils.isEmpty(param.getTemplateParam()))
            event.withString("PARAM", param.templateParam);
        event.navigate();

        success(callback);
    }
}
