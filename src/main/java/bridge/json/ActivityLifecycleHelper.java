/*
 * Keeps a weak reference to the activity most recently created or resumed. The reference is
 * replaced on each such event and cleared when that same activity is destroyed. getCallbacks hands
 * out the one callback object to register, and getCurrentActivity reads the reference within the
 * package.
 */
package bridge.json;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities for the React Native pages: the one last resumed is the current
 * one, until it is destroyed. Registered once on the application by RnBundleManager.
 */
public final class ActivityLifecycleHelper {
    /**
     * The reference is weak, so holding it does not keep a finished activity in memory; get()
     * returns null once the activity is collected.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the tracked activity clears it; destroying any other activity leaves the
            // current one in place.
            if (current.get() == activity) {
                current = new WeakReference<>(null);
            }
        }
    };

    private ActivityLifecycleHelper() {
    }

    public static Application.ActivityLifecycleCallbacks getCallbacks() {
        return CALLBACKS;
    }

    static Activity getCurrentActivity() {
        return current.get();
    }
}
