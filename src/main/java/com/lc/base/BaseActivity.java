/*
 * Sets up every page the same way. The presenter is made and pre-created before the framework's
 * onCreate, and the status bar is set up after it. A BasePresenter2 presenter then gets its
 * view-created, initialize and init steps with the launch extras, and then the activity joins the
 * default EventBus. onDestroy undoes these steps, and loading, toasts and page tracking go to
 * shared helpers.
 */
package com.lc.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lc.btl.lf.base.LfActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mvp.BaseCallback;
import contract.IPresenter;
import event.BaseEvent;
import loading.FullLoading;
import loading.LoadingDialogHelper;
import statusbar.StatusBarConfig;
import toast.ToastUtils;
import utils.PageTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base with a presenter, the shared loading dialog, toasts, the status bar set-up and
 * BaseEvent delivery from the EventBus.
 */
public abstract class BaseActivity<T> extends LfActivity implements BaseCallback, View.OnClickListener {
    protected T mPresenter;
    protected StatusBarConfig mIStatusBar;
    private FullLoading fullLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter must exist before super.onCreate, because onPreCreate runs ahead of it.
        initPresenter();
        if (mPresenter instanceof BasePresenter2) {
            ((BasePresenter2<?>) mPresenter).onPreCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        // Null by default. A config that a page returns is destroyed in onDestroy.
        mIStatusBar = initStatusBar();
        // The three steps run in this order with the same extras, which are null when the intent
        // carries none.
        if (mPresenter instanceof BasePresenter2) {
            ((BasePresenter2<?>) mPresenter).onViewCreated(savedInstanceState, getIntent().getExtras());
            ((BasePresenter2<?>) mPresenter).onInitialize(savedInstanceState, getIntent().getExtras());
            ((BasePresenter2<?>) mPresenter).init(savedInstanceState, getIntent().getExtras());
        }
        // The check stops a second register call from failing, because EventBus refuses to
        // register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void initPresenter() {
    }

    /** Clicks of the views a page hands this activity; pages override it and call through. */
    @Override
    public void onClick(View v) {
    }

    public StatusBarConfig initStatusBar() {
        return null;
    }

    protected void initData() {
    }

    protected void initView() {
    }

    public FullLoading fullLoading() {
        // Made on first use and reused for the rest of the activity's life.
        if (fullLoading == null) {
            fullLoading = new FullLoading(this);
        }
        return fullLoading;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so tracking covers the time the page is in the
        // foreground.
        PageTracker.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Any loading dialog still showing closes with the page.
        LoadingDialogHelper.dismiss(this);
        // The two checks are separate: a presenter of both kinds gets unInit and then onDestroy.
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).unInit();
        }
        if (mPresenter instanceof BasePresenter2) {
            ((BasePresenter2<?>) mPresenter).onDestroy();
        }
        if (mIStatusBar != null) {
            mIStatusBar.destroy();
        }
    }

    /** The broadcast actions the page listens for, registered by the page itself; null for none. */
    public IntentFilter createBroadCast() {
        return null;
    }

    /** A broadcast the page listens for arrived. */
    public void onReceive(Context context, Intent intent) {
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.show(this);
    }

    @Override
    public void showLoading(String msg) {
        LoadingDialogHelper.show(this, dialog -> {
            dialog.setMessage(msg);
            return null;
        });
    }

    @Override
    public void dismissLoading() {
        LoadingDialogHelper.dismiss(this);
    }

    /** The loading dialog's dismissal under the name some page contracts give it. */
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public boolean isViewActive() {
        // True until the activity starts finishing or is destroyed. Late callbacks can check it
        // before touching views.
        return !isFinishing() && !isDestroyed();
    }

    /** The dialog fragments this activity holds. */
    public List<BaseDialogFragment> getDialogFragments() {
        List<BaseDialogFragment> dialogs = new ArrayList<>();
        // Only fragments added directly to this activity's manager are scanned, not child
        // fragments.
        for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialogFragment) {
                dialogs.add((BaseDialogFragment) fragment);
            }
        }
        return dialogs;
    }
}
