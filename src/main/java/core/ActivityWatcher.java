/*
 * Writes one debug log line naming the activity's runtime class when it is created, resumed or
 * destroyed; nothing is logged unless a caller invokes these static methods.
 */
package core;

import android.app.Activity;
import android.util.Log;

/**
 * Logs the activities as they are created, resumed and destroyed.
 */
public final class ActivityWatcher {
    private static final String TAG = "ActivityWatcher";

    /**
     * Has only static methods, so it is never instantiated.
     */
    private ActivityWatcher() {
    }

    public static void onCreated(Activity activity) {
        Log.d(TAG, "created " + activity.getClass().getName());
    }

    public static void onResumed(Activity activity) {
        Log.d(TAG, "resumed " + activity.getClass().getName());
    }

    public static void onDestroyed(Activity activity) {
        Log.d(TAG, "destroyed " + activity.getClass().getName());
    }
}
