package bridge.json;

import android.app.Activity;

/**
 * The activity the React Native pages act on: the one ActivityLifecycleHelper last saw resumed.
 */
public final class ActivityHolder {
    private ActivityHolder() {
    }

    public static Activity getCurrentActivity() {
        return ActivityLifecycleHelper.getCurrentActivity();
    }
}
