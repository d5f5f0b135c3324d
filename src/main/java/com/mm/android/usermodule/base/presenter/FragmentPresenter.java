/*
 * Base Fragment that creates its view delegate by reflection in onCreate and hands it the fragment
 * arguments. It asks the delegate for the layout and attaches the inflated root before the init
 * hooks run. It registers itself on the default EventBus only when some public method carries
 * @Subscribe. Toast and loading helpers wrap shared utilities.
 */
package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lc.btl.lf.base.LfFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import loading.LoadingDialogHelper;
import statusbar.StatusBarUtils;
import toast.ToastUtils;

/**
 * 以视图代理（FragmentDelegate）组织页面的 Fragment：onCreate 时按 getPresenterClass 或
 * getDelegateClass 创建代理，布局由代理给出；视图建好后依次调用 initView、initData、
 * initListeners、bindEventListener。viewDelegate 与 viewHelper 是同一个代理。
 */
public abstract class FragmentPresenter<T extends FragmentDelegate> extends LfFragment {

    protected T viewDelegate;
    protected T viewHelper;

    protected Class<? extends T> getPresenterClass() {
        return null;
    }

    protected Class<? extends T> getDelegateClass() {
        return null;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void bindEventListener() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenterClass takes priority. If both return null, cls stays null and the next call
        // throws NullPointerException, not the IllegalStateException below.
        Class<? extends T> cls = getPresenterClass();
        if (cls == null) {
            cls = getDelegateClass();
        }
        try {
            // The delegate class needs a no-argument constructor; a missing, inaccessible or
            // abstract one surfaces as IllegalStateException naming the class.
            viewDelegate = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view delegate " + cls, e);
        }
        viewDelegate.setArguments(getArguments());
        viewHelper = viewDelegate;
        // A step that subscribes to events (a picked country or area code) hears them while it lives.
        if (hasSubscriptions() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean hasSubscriptions() {
        // getMethods lists public methods only, inherited ones included, so a non-public
        // @Subscribe method does not trigger registration.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRootLayoutId() {
        // Reads from the delegate, so this must not be called before onCreate has created it.
        return viewDelegate.getRootLayoutId();
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // The delegate is attached first so the init hooks can find views through it; the hooks
        // then run in this fixed order on each view creation.
        viewDelegate.attach(rootView);
        initView();
        initData();
        initListeners();
        bindEventListener();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** 标题栏让出状态栏的高度 */
    protected void adjustTitleBar(View titleView) {
        // Adds the status bar height on top of the existing top padding, so calling this twice on
        // the same view doubles the offset.
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(titleView.getContext()),
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }

    public boolean onBackPressed() {
        return false;
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showLoading() {
        LoadingDialogHelper.INSTANCE.show(getActivity(), null);
    }

    public void dismissLoading() {
        LoadingDialogHelper.INSTANCE.dismiss(getActivity());
    }
}
