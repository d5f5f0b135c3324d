package com.lc.base.ui;

import com.lc.base.BaseActivity;

import contract.IPresenter;

/**
 * The app's page base: a BaseActivity whose presenter, when it has one, is released with it.
 */
public abstract class LCActivity extends BaseActivity<IPresenter> {

    /** Whether the page answers the phone being shaken; a page that must not be left that way says no. */
    protected boolean needShake() {
        return true;
    }
}
