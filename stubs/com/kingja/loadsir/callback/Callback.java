// Stand-in for LoadSir (com.kingja.loadsir, a third-party library no registry serves): one page state
// (loading, empty, error, ...) shown over a registered view; only the members the app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout of this state; 0 where the state brings its own view. */
    protected abstract int onCreateView();

    /** Called once, after the state's view is made. */
    protected void onViewCreate(Context context, View view) {
    }

    /** Called each time the state is shown. */
    public void onAttach(Context context, View view) {
    }

    /** Called when another state replaces this one. */
    public void onDetach() {
    }

    /** True keeps the registered content visible under this state. */
    public boolean getSuccessVisible() {
        return false;
    }

    public View obtainRootView() {
        return rootView;
    }

    /** Makes the state's view inside the given parent (once) and hands it back. */
    public View obtainView(Context context, ViewGroup parent, OnReloadListener listener) {
        if (rootView == null) {
            this.context = context;
            this.onReloadListener = listener;
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(v -> {
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    void setRootView(View view, Context context) {
        this.rootView = view;
        this.context = context;
    }
}
