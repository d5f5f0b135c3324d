/*
 * Opens the AI agent module by building a startModule action URI and dispatching it through
 * ActionHelper. A loading dialog is shown before the dispatch and dismissed when the callback
 * reports either success or failure.
 */
package app.ai;

import app.torletor.RnBundleManager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;

import loading.LoadingDialogHelper;

import utils.StringFormatter;

public class AiAgentLauncher {

    public static void openAiAgent(Activity activity, String placeholderStr) {
        LoadingDialogHelper.show(activity);
        JsonObject flutterData = new JsonObject();
        if (!TextUtils.isEmpty(placeholderStr)) {
            flutterData.addProperty("searchWord", placeholderStr);
        }
        // The debug flag is read from the bundle manager for the module. The extra data is JSON,
        // URI-encoded so it stays a single query parameter, and it is an empty object when no
        // placeholder text is given.
        ActionHelper.doAction(activity, StringFormatter.format("ims://common/startModule?debug=" + RnBundleManager.getInstance().isDebugFor("AIAgent") + "&unpack=true&moduleKey=%s&moduleName=%s&extendParam=%s&statusBarStyle=0&themeStyle=1", new Object[]{"AIAgent", "LCAgentPage", Uri.encode(new Gson().toJson(flutterData))}), new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                LoadingDialogHelper.dismiss();
            }

            @Override
            public void onFail(String code, String message) {
                LoadingDialogHelper.dismiss();
            }
        });
    }
}
