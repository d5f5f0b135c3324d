package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import mvp.BaseCallback;

/**
 * A settings page as its presenter's tests stand in for it: loading, toasts and closing do nothing,
 * the context is the application and the page stays active. Each test's page keeps what it checks.
 */
public abstract class SettingsFakeView implements BaseCallback {
    @Override public void showLoading() { }
    @Override public void showLoading(String msg) { }
    @Override public void dismissLoading() { }
    @Override public void showToast(int resId) { }
    @Override public void showToast(String msg) { }
    @Override public void finish() { }
    @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    @Override public boolean isViewActive() { return true; }
}
