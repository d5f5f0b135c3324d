// Stand-in for the Sensors Analytics SDK's entry (third-party analytics, not served by the registry): a view's analytics id is logged;
// the start options, the page-view tracking switches and the app's batch sender are kept. It sends nothing anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SAConfigOptions options;
    private boolean trackFragmentAppViewScreen;
    private boolean fragmentTrackIgnoreAppViewScreen;
    private boolean activityTrackIgnoreAppViewScreen;
    private IRequestData requestImpl;

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        INSTANCE.options = options;
        Log.d("SensorsDataAPI", "started, batches of " + options.flushBulkSize + " every " + options.flushInterval + " ms");
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void setViewID(View view, String viewId) {
        Log.d("SensorsDataAPI", "view id " + viewId);
    }

    public void trackFragmentAppViewScreen() {
        trackFragmentAppViewScreen = true;
    }

    public void switchFragmentTrackIgnoreAppViewScreenMode(boolean ignore) {
        fragmentTrackIgnoreAppViewScreen = ignore;
    }

    public void switchActivityTrackIgnoreAppViewScreenMode(boolean ignore) {
        activityTrackIgnoreAppViewScreen = ignore;
    }

    /** The app's own sender of event batches. */
    public void setRequestImpl(IRequestData requestImpl) {
        this.requestImpl = requestImpl;
    }

    /** An event with its properties and those of the registered page plugins: logged. */
    public void track(String eventName, org.json.JSONObject properties) {
        if (properties != null) {
            com.sensorsdata.analytics.android.sdk.plugin.LCSAPluginKt.addPluginProperties(properties);
        }
        Log.d("SensorsDataAPI", "track " + eventName + " " + properties);
    }
}
