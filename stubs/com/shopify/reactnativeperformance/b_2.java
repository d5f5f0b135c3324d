// Stand-in for @shopify/react-native-performance's start marker under the shrunk name the app's copy gives it: it notes when a React Native screen starts to load.
package com.shopify.reactnativeperformance;

import android.os.SystemClock;
import android.util.Log;

public final class b_2 {

    private b_2() {
    }

    /** Marks the start of a React Native screen's load. */
    public static void b() {
        Log.d("ReactNativePerformance", "screen load start at " + SystemClock.uptimeMillis());
    }
}
