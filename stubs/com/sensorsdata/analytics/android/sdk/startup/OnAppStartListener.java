// Stand-in for the Sensors Analytics SDK's app-start listener (not served): told of a cold or hot start with its time in ms.
package com.sensorsdata.analytics.android.sdk.startup;

public interface OnAppStartListener {
    void onAppColdStart(int launchTime);

    void onAppHotStart(int hotStartTime);
}
