package presenter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import appcontext.AppContextHolder;
import contract.IPresenter;

/**
 * A presenter bound to its view: the activity or fragment it works for. init runs onCreate with
 * the saved state and the launch extras; onDestroy ends it.
 */
public abstract class AbsPresenter<V> implements IPresenter {
    private final V view;

    public AbsPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * The activity the view belongs to, or null when it has none (a detached fragment).
     */
    public Activity getActivity() {
        if (view instanceof Activity) {
            return (Activity) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        if (view instanceof View) {
            Context context = ((View) view).getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : AppContextHolder.getContext();
    }

    /** The view's activity (as the context that starts pages), or null without one. */
    public Activity getActivityContext() {
        return getActivity();
    }

    /** The intent the view's activity was started with, or null without an activity. */
    public Intent getIntent() {
        Activity activity = getActivity();
        return activity != null ? activity.getIntent() : null;
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void init(Bundle savedInstanceState, Bundle extras) {
        onCreate(savedInstanceState, extras);
    }

    public void onCreate(Bundle savedInstanceState, Bundle extras) {
    }

    public void onDestroy() {
    }

    /**
     * The screen's launch intent; a presenter reads the extras it needs in its override.
     */
    public void handleIntent(Intent intent) {
    }

    public void parseIntent(Intent intent) {
    }

    public void dispatchIntentData(Intent intent) {
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
