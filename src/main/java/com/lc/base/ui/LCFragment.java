package com.lc.base.ui;

import com.lc.base.BaseFragment;

import contract.IPresenter;

/**
 * The app's fragment base: a BaseFragment whose presenter, when it has one, is released with its
 * view.
 */
public abstract class LCFragment extends BaseFragment<IPresenter> {
}
