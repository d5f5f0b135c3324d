// Stand-in for the Sensors Analytics SDK's entry (third-party analytics, not served by the registry): a view's analytics id is logged.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;
import android.view.View;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void setViewID(View view, String viewId) {
        Log.d("SensorsDataAPI", "view id " + viewId);
    }

    /** An event with its properties: logged. */
    public void track(String eventName, org.json.JSONObject properties) {
        Log.d("SensorsDataAPI", "track " + eventName + " " + properties);
    }
}
