package com.lc.base.ui;

import com.lc.base.BaseActivity;

import contract.IPresenter;

/**
 * The app's page base: a BaseActivity whose presenter, when it has one, is released with it.
 */
public abstract class LCActivity extends BaseActivity<IPresenter> {
}
