package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

/**
 * The base of the device manager pages that hold no fragments (rename, device password, lock
 * detail). It lays out the page as BaseManagerFragmentActivity does; its title view comes from
 * createTitleView.
 */
public abstract class BaseManagerActivity<T> extends BaseManagerFragmentActivity<T> {

    @Override
    protected View initTitleView() {
        return createTitleView();
    }

    protected View createTitleView() {
        return null;
    }
}
