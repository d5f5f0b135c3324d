package com.lc.base;

import android.content.Intent;
import android.os.Bundle;

import mvp.BaseCallback;

/**
 * The page presenter base under the name the message lists' presenters extend: the event-bus
 * presenter BasePresenter2, unchanged.
 */
public abstract class BasePresenter<V extends BaseCallback> extends BasePresenter2<V> {

    public BasePresenter(V view) {
        super(view);
    }

    /** The page's launch intent, read under the name the device label presenter gives it. */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        readIntent(intent);
    }

    public void readIntent(Intent intent) {
    }

    /** The page's arguments, handed over by initArguments, under the name the share code presenter reads them. */
    @Override
    public void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        restoreState(bundle);
    }

    public void restoreState(Bundle bundle) {
    }
}
