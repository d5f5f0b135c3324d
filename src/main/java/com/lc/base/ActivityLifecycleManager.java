/*
 * Receives each activity lifecycle callback and passes it on. Create, resume and destroy events go
 * to the activity stack and watcher helpers. Start and stop events go to listeners registered
 * here. One shared instance holds two listener sets, each created lazily, so listeners must be
 * added through getInstance() on the same object that receives the callbacks. Start and stop
 * listeners get no activity argument. They fire on every activity's start or stop, not once for
 * the whole app.
 */
package com.lc.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import core.ActivityWatcher;

import utils.ActivityStack;

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    private static ActivityLifecycleManager instance;
    /**
     * Null until the first listener is added. As a HashSet it keeps one entry when the same
     * listener is added twice, and it runs listeners in no defined order.
     */
    private Set<OnStartListener> startListeners;
    private Set<OnStopListener> stopListeners;

    public interface OnStartListener {
        void onStart();
    }

    public interface OnStopListener {
        void onStop();
    }

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public void addOnStartListener(OnStartListener startListener) {
        if (this.startListeners == null) {
            this.startListeners = new HashSet();
        }
        this.startListeners.add(startListener);
    }

    public void addOnStopListener(OnStopListener stopListener) {
        if (this.stopListeners == null) {
            this.stopListeners = new HashSet();
        }
        this.stopListeners.add(stopListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.onCreated(activity);
        ActivityWatcher.onCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.onDestroyed(activity);
        ActivityWatcher.onDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStack.onResumed(activity);
        ActivityWatcher.onResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Runs every registered start listener each time any activity starts. Until a listener has
        // been added the set is null and nothing runs.
        if (this.startListeners != null) {
            for (OnStartListener listener : this.startListeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.stopListeners != null) {
            for (OnStopListener listener : this.stopListeners) {
                listener.onStop();
            }
        }
    }

    /**
     * Does nothing when no start listener was ever added. Removing a listener that is not in the
     * set also has no effect.
     */
    public void removeOnstartListener(OnStartListener startListener) {
        if (this.startListeners != null) {
            this.startListeners.remove(startListener);
        }
    }

    public void removeOnStopListener(OnStopListener stopListener) {
        if (this.stopListeners != null) {
            this.stopListeners.remove(stopListener);
        }
    }
}
