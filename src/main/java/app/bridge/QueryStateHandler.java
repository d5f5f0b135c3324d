/*
 * Answers the callback with a map of two string entries: "home" is "1" or "0" from the analytics
 * reporter's home flag, and "media" is the string form of the media settings model.
 */
package app.bridge;

import android.app.Activity;

import callback.ProtocolCallback;
import app.host.AnalyticsReporter;
import appconfig.ConfigManager;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import java.util.HashMap;

public class QueryStateHandler extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object ARG) {
        super.doExecute(activity, callback, ARG);

        HashMap<String, String> data = new HashMap<>();
        data.put("home", AnalyticsReporter.getInstance().isHomeEnabled()?"1":"0");
        data.put("media", String.valueOf(ConfigManager.Companion.getInstance().getMediaSettings().getModel()));
        success(callback, data);
    }
}
