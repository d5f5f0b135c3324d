/*
 * Forwards a properties update to React instances as a JSON event on the "selroNia" channel,
 * tagged with type UPDATE_PROPERTIES, then finishes the calling activity. A null argument fails
 * with an argument error. Otherwise success is reported before the broadcast.
 */
package app.selronia.dispatch;

import android.app.Activity;

import callback.ProtocolCallback;
import app.torletor.ReactInstanceRegistry;
import storage.JsonUtils;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.selronia.react.params.IntelligentUpdatepropertiesInfo;

public class UpdatePropertiesAction extends BaseProtocol<IntelligentUpdatepropertiesInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, IntelligentUpdatepropertiesInfo obj) {
        if (obj == null) {
            fail_arg_error(callback);
            return;
        }
        success(callback);
        // The type tag has to be set before serialisation so that "selroNia" listeners get it
        // inside the JSON.
        obj.setType("UPDATE_PROPERTIES");
        String convertToJsonString = JsonUtils.toJson(obj);
        ReactInstanceRegistry.getInstance().broadcastEvent("selroNia", convertToJsonString);
        if (activity != null) {
            // Closes the screen that sent the request once the event has been broadcast; a null
            // activity skips this step.
            activity.finish();
        }
    }
}
