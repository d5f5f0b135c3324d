package com.lc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bus.EventBusHelper;

import mvp.BaseCallback;

import appcontext.AppContextHolder;

import event.EventMessage;

import loading.FullLoading;

import presenter.AbsPresenter;

import trace.StackTraceUtils;

import utils.HandlerHelper;

/**
 * Presenter that registers with the event bus on init and unregisters on destroy.
 */
public abstract class BasePresenter2<V extends BaseCallback> extends AbsPresenter<V> {
    @Deprecated
    private HandlerHelper helper;

    private void releaseHelper() {
        if (this.helper != null) {
            this.helper.release();
        }
    }

    /** The application's context, for work that outlives the page. */
    public Context getAppContext() {
        return AppContextHolder.getAppContext();
    }

    public static String getString2(int resId) {
        return AppContextHolder.getString(resId);
    }

    @Override
    public void init(Bundle bundle, Bundle options) {
        super.init(bundle, options);
        EventBusHelper.register(this);
    }

    /** Before the page is created (its view not yet built); a presenter with nothing to do keeps this. */
    public void onPreCreate(Bundle savedInstanceState) {
    }

    /** The page's view is built; a presenter that shows what it loads starts here. */
    public void onViewCreated(Bundle savedInstanceState, Bundle arguments) {
    }

    /** Once the page's view is built, with the page's arguments; a presenter starts its loading here. */
    public void onInitialize(Bundle savedInstanceState, Bundle arguments) {
    }

    /**
     * Takes what the presenter needs from the page's arguments; a presenter with none keeps this.
     */
    public void initArguments(Bundle bundle) {
    }

    /** The page hands its launch intent here; a presenter reads the extras it needs. */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        initFromIntent(intent);
    }

    /** Reads what the presenter needs from the launch intent; a presenter with none keeps this. */
    public void initFromIntent(Intent intent) {
    }

    protected BaseActivity<?> getBaseActivity() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    protected FullLoading getFullLoading() {
        // Throws NullPointerException when the host activity is not a BaseActivity.
        return getBaseActivity().fullLoading();
    }

    @Override
    public String getLogTag() {
        // Reads a fixed stack frame, so the tag changes if the call chain to getLogTag gets deeper
        // or shallower.
        return StackTraceUtils.getCallerInfo(Thread.currentThread().getStackTrace(), 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Deprecated
    protected Handler getHandler(Handler handler) {
        // Created on first use and released by unInit. A presenter that never calls this has
        // nothing to release.
        if (this.helper == null) {
            this.helper = new HandlerHelper();
        }
        return this.helper.wrap(handler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
    }

    public void showLoading2() {
        ((BaseCallback) getView()).showLoading();
    }

    public void showLoadingWithMessage(String msg) {
        ((BaseCallback) getView()).showLoading(msg);
    }

    public void dismissLoading2() {
        ((BaseCallback) getView()).dismissLoading();
    }

    public BasePresenter2(V view) {
        super(view);
    }

    /**
     * Releases only the handler helper. The event bus registration stays until onDestroy.
     */
    public void unInit() {
        releaseHelper();
    }
}
