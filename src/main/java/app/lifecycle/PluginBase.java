/*
 * Base plugin: init keeps the context for subclasses, and unInit logs, disposes the request
 * scheduler if one is set and clears it, so a repeated unInit skips disposal.
 */
package app.lifecycle;

import app.http.RequestScheduler;
import app.routing.RouteProviderKeys;

import android.content.Context;

public class PluginBase implements Plugin {
    protected Context context;
    private volatile RequestScheduler helper;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void unInit() {
        RouteProviderKeys.baseProvider.log("unInit");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
}
