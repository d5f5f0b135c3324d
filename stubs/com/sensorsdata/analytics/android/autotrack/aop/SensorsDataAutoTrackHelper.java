// Stand-in for the Sensors Analytics SDK's auto-track helper (third-party analytics, not served by the registry): clicks are logged, nothing is sent.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

public class SensorsDataAutoTrackHelper {
    private static final String TAG = "SensorsData";

    public static void trackViewOnClick(View view) {
        Log.d(TAG, "click " + view);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        Log.d(TAG, "list item " + position);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        Log.d(TAG, "radio " + checkedId);
    }
}
