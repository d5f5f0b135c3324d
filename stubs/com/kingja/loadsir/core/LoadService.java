// Stand-in for LoadSir (see callback.Callback): the layout put in the registered view's place;
// shows the content (SuccessCallback) or one of the added states over it.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The constructor puts a FrameLayout holding the target in the target's place, at the same index
 * and with the same params, and appends a SuccessCallback. showCallback takes the last added
 * callback of exactly the given class and throws if there is none. It then removes the previous
 * state's view and hides the content unless the new state keeps it visible.
 */
public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View content;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener listener;
    private Callback current;
    Convertor<T> convertor;

    LoadService(View target, List<Callback> callbacks, Class<? extends Callback> defaultCallback,
                Callback.OnReloadListener listener) {
        this.content = target;
        this.callbacks = callbacks;
        this.listener = listener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callbacks.add(new SuccessCallback(content));
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    /** Shows the state the registered convertor picks for the data. */
    public void showWithConvertor(T data) {
        showCallback(convertor.map(data));
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> type) {
        Callback next = null;
        for (Callback callback : callbacks) {
            if (callback.getClass() == type) {
                next = callback;
            }
        }
        if (next == null) {
            throw new IllegalArgumentException("no callback " + type.getName() + " was added");
        }
        if (current != null && current != next) {
            current.onDetach();
            if (current.obtainRootView() != content) {
                loadLayout.removeView(current.obtainRootView());
            }
        }
        current = next;
        content.setVisibility(next.getSuccessVisible() ? View.VISIBLE : View.GONE);
        if (next.obtainRootView() != content) {
            View view = next.obtainView(loadLayout.getContext(), loadLayout, listener);
            if (view.getParent() == null) {
                loadLayout.addView(view);
            }
            next.onAttach(loadLayout.getContext(), view);
        }
    }
}
