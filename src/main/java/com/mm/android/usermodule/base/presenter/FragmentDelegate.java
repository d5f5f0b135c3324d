/*
 * View half of a FragmentPresenter page. It supplies the layout id and receives the inflated root
 * once through attach; it then looks up child views and wires click listeners for the page. The
 * presenter sets the arguments in onCreate, before attach, so subclasses can read them in
 * onViewCreated.
 */
package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;

/**
 * FragmentPresenter 的视图层：给出布局，持有根视图，替页面查找控件、挂点击监听。
 */
public abstract class FragmentDelegate {

    private View rootView;
    private Bundle arguments;

    public abstract int getRootLayoutId();

    /**
     * 布局创建后调用一次，子类在 onViewCreated 中查找控件。
     */
    public final void attach(View rootView) {
        this.rootView = rootView;
        onViewCreated(rootView);
    }

    protected void onViewCreated(View rootView) {
    }

    /**
     * 所属 Fragment 的参数，创建代理时交给它。
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(@IdRes int id) {
        // Returns null before attach or when the id is absent. The cast is unchecked, so a wrong
        // target type fails at the caller with ClassCastException.
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            View view = get(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnClickListeners(View.OnClickListener listener, @IdRes int... ids) {
        setOnClickListener(listener, ids);
    }
}
