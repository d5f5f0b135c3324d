package com.lc.base;

import mvp.BaseCallback;

/**
 * The page presenter base under the name the message lists' presenters extend: the event-bus
 * presenter BasePresenter2, unchanged.
 */
public abstract class BasePresenter<V extends BaseCallback> extends BasePresenter2<V> {

    public BasePresenter(V view) {
        super(view);
    }
}
