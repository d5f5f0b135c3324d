package utils;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's open activities in the order they were created, fed by ActivityLifecycleManager. Each
 * is known by an id (its identity hash); the last one created is the top.
 */
public final class ActivityStack {
    private static final LinkedHashMap<Integer, Activity> STACK = new LinkedHashMap<>();
    private static Activity resumed;

    private ActivityStack() {
    }

    public static synchronized void onCreated(Activity activity) {
        STACK.put(System.identityHashCode(activity), activity);
    }

    public static synchronized void onResumed(Activity activity) {
        resumed = activity;
    }

    public static synchronized void onDestroyed(Activity activity) {
        STACK.remove(System.identityHashCode(activity));
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static synchronized Activity getTopActivity() {
        Activity top = null;
        for (Activity activity : STACK.values()) {
            top = activity;
        }
        return top;
    }

    public static Activity topActivity() {
        return getTopActivity();
    }

    public static Activity last() {
        return getTopActivity();
    }

    public static Activity currentActivity() {
        return getTopActivity();
    }

    /**
     * The top activity, the context actions and dialogs are opened from.
     */
    public static Activity getContext() {
        return getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static synchronized List<Integer> getStackIds() {
        return new ArrayList<>(STACK.keySet());
    }

    /** The ids of the open activities, oldest first. */
    public static List<Integer> getActivityIds() {
        return getStackIds();
    }

    /** Picks activities of the stack by id: the ones to close, and the pages of the device itself. */
    public interface ActivityFilter {
        boolean isDeleteTarget(Integer key);

        boolean isDeviceTarget(Integer key);
    }

    /**
     * The ids of the open activities that the filter names, oldest first: each delete target, and
     * each page of the device itself.
     */
    public static List<Integer> findActivityIds(ActivityFilter filter) {
        List<Integer> ids = new ArrayList<>();
        for (Integer id : getStackIds()) {
            if (filter.isDeleteTarget(id) || filter.isDeviceTarget(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** No activity, or one that is finishing or gone. */
    public static boolean isFinished(Activity activity) {
        return !isAlive(activity);
    }

    public static synchronized Activity getActivity(int activityId) {
        return STACK.get(activityId);
    }

    /**
     * The most recent open activity whose class has the given simple name.
     */
    public static synchronized Activity findActivity(String simpleName) {
        Activity found = null;
        for (Activity activity : STACK.values()) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                found = activity;
            }
        }
        return found;
    }

    /** Finishes the open activity of that simple class name, if there is one. */
    public static void finishActivity(String simpleName) {
        Activity activity = findActivity(simpleName);
        if (activity != null) {
            activity.finish();
        }
    }

    /** The first activity of the stack, the app's root: closing it would leave the app. */
    public static synchronized boolean isTopOfStack(Activity activity) {
        return activity != null && !STACK.isEmpty() && activity == STACK.values().iterator().next();
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActive(Activity activity) {
        return isAlive(activity);
    }

    /**
     * The activity is the resumed one.
     */
    public static synchronized boolean isForeground(Activity activity) {
        return activity != null && activity == resumed;
    }

    /**
     * Runs the action now when the activity is resumed, else once it next resumes.
     */
    public static void runWhenReady(Activity activity, Runnable action) {
        if (!(activity instanceof LifecycleOwner)) {
            if (isAlive(activity)) {
                action.run();
            }
            return;
        }
        Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            action.run();
            return;
        }
        lifecycle.addObserver(new androidx.lifecycle.LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    source.getLifecycle().removeObserver(this);
                    action.run();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * Finishes every open activity.
     */
    /** The application's context. */
    public static android.content.Context getAppContext() {
        return appcontext.AppContextHolder.getContext();
    }

    public static synchronized void clear() {
        for (Map.Entry<Integer, Activity> entry : new ArrayList<>(STACK.entrySet())) {
            entry.getValue().finish();
        }
        STACK.clear();
    }

    /**
     * Goes back to the most recent open activity with the given simple name by finishing every
     * activity created after it; nothing happens when no such activity is open.
     */
    public static synchronized void returnTo(String simpleName) {
        Activity target = findActivity(simpleName);
        if (target == null) {
            return;
        }
        List<Activity> open = new ArrayList<>(STACK.values());
        for (int i = open.size() - 1; i >= 0 && open.get(i) != target; i--) {
            open.get(i).finish();
        }
    }
}
