package tracker;

import android.app.Activity;

import utils.ActivityStack;

/**
 * Lets an activity take itself off the app's activity stack (ActivityStack) as it is destroyed.
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void remove(Activity activity) {
        ActivityStack.onDestroyed(activity);
    }
}
