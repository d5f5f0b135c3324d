package com.mm.lc.baseplaymodule.base_presenter;

import java.lang.ref.WeakReference;

/**
 * 持有 View 弱引用的 Presenter 基类：attach 绑定，detach 解绑，destroy 释放
 */
public class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public WeakReference<V> getViewRef() {
        return viewRef;
    }

    public void attach(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public void destroy() {
    }
}
