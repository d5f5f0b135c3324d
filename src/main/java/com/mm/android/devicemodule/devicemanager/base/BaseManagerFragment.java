package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lc.base.BaseFragment;

import contract.IPresenter;

/**
 * The fragment base of the device settings screens: it creates the presenter when created, builds
 * the title (initTitle / createTitleBar / initTitleBar) before the views are bound, and releases the presenter.
 */
public abstract class BaseManagerFragment<T> extends BaseFragment<IPresenter> {
    /** The page's presenter, typed by its contract (this shadows the base's untyped one). */
    protected T presenter;
    /** The presenter under the name the device info page gives it. */
    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        createPresenter();
        bindPresenter();
        super.onCreate(savedInstanceState);
    }

    public void createPresenter() {
    }

    /** The presenter's creation under the name the period and notification pages give it. */
    public void bindPresenter() {
    }

    @Override
    public void beforeViewBind(View view) {
        super.beforeViewBind(view);
        initTitle(view);
        createTitleBar(view);
        initTitleBar(view);
    }

    protected View initTitle(View view) {
        return null;
    }

    protected View createTitleBar(View root) {
        return null;
    }

    /** The title under the name the device info and password pages give it. */
    protected View initTitleBar(View rootView) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).unInit();
        }
        if (mPresenter instanceof IPresenter && mPresenter != presenter) {
            ((IPresenter) mPresenter).unInit();
        }
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
