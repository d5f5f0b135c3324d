package com.mm.android.blelockmodule.base;

import android.view.View;

import com.lc.base.BaseActivity;

/**
 * A lock page: once its layout is set, its title, then its views are set up, then onViewsCreated.
 */
public abstract class BaseManagerActivity<T> extends BaseActivity<T> {

    protected abstract View createTitleView();

    protected abstract void initViews();

    protected abstract void onViewsCreated();

    @Override
    public void bindView(View view) {
        super.bindView(view);
        createTitleView();
        initViews();
        onViewsCreated();
    }
}
