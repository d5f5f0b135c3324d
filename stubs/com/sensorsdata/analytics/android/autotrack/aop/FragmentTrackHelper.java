// Stand-in for the Sensors Analytics SDK's fragment auto-track helper (third-party analytics, not served by the registry): fragment page events are logged, nothing is sent.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class FragmentTrackHelper {
    private static final String TAG = "SensorsData";

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
        Log.d(TAG, "fragment view created " + fragment);
    }

    public static void trackFragmentResume(Object fragment) {
        Log.d(TAG, "fragment resume " + fragment);
    }

    public static void trackFragmentPause(Object fragment) {
        Log.d(TAG, "fragment pause " + fragment);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        Log.d(TAG, "fragment hidden " + hidden + " " + fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        Log.d(TAG, "fragment visible " + isVisibleToUser + " " + fragment);
    }
}
