// Stand-in for the Sensors Analytics SDK's start listener (third-party analytics, not served; the name is the SDK's):
// told when the app comes to the front, cold (launchType 0) or from the back (1), with the seconds it was away and the page.
package com.sensorsdata.analytics.android.sdk.startup;

public interface onAppStartLintener {
    void onAppStart();

    void onAppStart(int launchType, long hotStartGapTime, String resumePage);
}
