/*
 * Fragment base for presenter-driven screens that ties a broadcast receiver, the event bus, page
 * tracking, loading and toasts, and presenter cleanup to the fragment lifecycle. onCreate
 * registers on the event bus and, when the subclass supplies a filter with actions, registers a
 * receiver on the host activity. Each view cycle clears viewDestroyed in beforeViewBind and sets
 * it in onDestroyView, re-registers the receiver and uninitialises the presenter. onDestroy undoes
 * the bus and receiver registrations and releases the handler helper and the status-bar config.
 * Subclasses customise it through hooks such as createIntentFilter, readArguments,
 * createViewBinder and onReceiveBroadcast.
 */
package com.lc.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lc.btl.lf.base.LfFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mvp.BaseCallback;
import contract.IPresenter;

import event.BaseEvent;

import globals.AppGlobal;

import page.CurrentPageHolder;

import statusbar.StatusBarConfig;

import uikit.DisplayUtils;
import loading.LoadingDialogHelper;

import utils.HandlerHelper;
import utils.PageTracker;
import statusbar.StatusBarUtils;
import toast.ToastUtils;

public abstract class BaseFragment<P extends IPresenter> extends LfFragment implements View.OnClickListener, BaseCallback {
    /**
     * Created in onCreate and released in onDestroy.
     */
    private HandlerHelper lifecycleHelper;
    /**
     * Non-null once a receiver has been created. unregisterReceiver2 resets it to null so that
     * beforeViewBind registers again for the next view.
     */
    private BroadcastReceiver receiver = null;
    private boolean initialized = true;
    /**
     * Rebuilt from createViewBinder every time a view is about to be bound, and destroyed in
     * onDestroy.
     */
    protected StatusBarConfig viewBinder;
    /**
     * Set by subclasses. onDestroyView calls unInit on it whenever it is non-null, so a presenter
     * is uninitialised on every view teardown, not just when the fragment is destroyed.
     */
    protected P presenter;
    protected boolean viewDestroyed;

    /**
     * Non-static so it can call the enclosing fragment. The analytics hook runs before the
     * fragment's own handler.
     */
    private class BroadcastHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            BaseFragment.this.onReceiveBroadcast(context, intent);
        }
    }

    /**
     * Returns without registering when the subclass gives a null filter or one with no actions,
     * which leaves receiver null.
     */
    private void registerReceiver2() {
        IntentFilter intentFilter = createIntentFilter();
        if (intentFilter != null && intentFilter.countActions() > 0) {
            this.receiver = new BroadcastHandler();
            // The three-argument overload is used from API 33. The receiver is registered as not
            // exported, so broadcasts from other apps do not reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                if (getActivity() != null) {
                    // 4 = Context.RECEIVER_NOT_EXPORTED
                    getActivity().registerReceiver(this.receiver, intentFilter, 4);
                }
            } else {
                if (getActivity() != null) {
                    getActivity().registerReceiver(this.receiver, intentFilter);
                }
            }
        }
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        AppGlobal.globalBase.log(getClass().getSimpleName() + "fragment AfterViewBind");
    }

    @Override
    @Nullable
    public View onCreateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppGlobal.globalBase.log(getClass().getSimpleName() + "fragment initView");
        return super.onCreateRootView(inflater, container, savedInstanceState);
    }

    @Override
    @CallSuper
    public void beforeViewBind(View view) {
        // Runs on every view creation. On the first view the receiver from onCreate is still set,
        // so no second registration happens. After onDestroyView cleared it, a new receiver is
        // registered here.
        this.viewBinder = createViewBinder();
        this.viewDestroyed = false;
        if (this.receiver == null) {
            registerReceiver2();
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * Final and empty: subclasses cannot override it, and calling it does nothing.
     */
    @Deprecated
    protected final void initData() {
    }

    @Deprecated
    protected final void initView(View view) {
    }

    /**
     * Searches only this fragment's root view, not the activity, and returns null before the root
     * view exists. The cast to V is unchecked, so a wrong type fails where the caller assigns it.
     */
    protected final <V extends View> V findViewById(@IdRes int id) {
        if (getRootView() != null) {
            return getRootView().findViewById(id);
        }
        return null;
    }

    @Override
    public void finish() {
        if (getBaseActivity() != null) {
            getBaseActivity().finish();
        }
    }

    protected IntentFilter createIntentFilter() {
        return null;
    }

    /**
     * Null when the fragment is detached or when the host is not a BaseActivity.
     */
    public BaseActivity<?> getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * The activity this fragment is attached to; null when detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void initParams(Bundle arguments) {
        super.initParams(arguments);
        readArguments(arguments);
    }

    /**
     * The fragment's arguments (null when none were set), read before its view is created.
     */
    protected void readArguments(Bundle arguments) {
    }

    @Override
    public int getRootLayoutId() {
        return 0;
    }

    public void hideKeyboard() {
        // Skips when detached or when the content view is missing. Otherwise it hides the soft
        // keyboard through the content view's window token, if the input method is active or a
        // view has focus.
        if (!(getActivity() == null || getActivity().findViewById(android.R.id.content) == null)) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
            if (inputMethodManager.isActive() || getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean isViewActive() {
        // This class sets viewDestroyed in onDestroyView and clears it in beforeViewBind, so this
        // stays false until a new view is bound.
        return !this.viewDestroyed && getActivity() != null && isAdded();
    }

    protected StatusBarConfig createViewBinder() {
        return null;
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any view exists. The isRegistered check is needed
        // because the event bus throws when the same subscriber registers twice.
        this.lifecycleHelper = new HandlerHelper();
        registerReceiver2();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppGlobal.globalBase.log(getClass().getSimpleName() + "fragment onDestroy");
        unregisterReceiver2();
        if (getActivity() != null) {
            try {
                // Only the fragment at index 0 in the activity's fragment manager dismisses the
                // shared loading dialog. An empty fragment list makes get(0) throw, and the catch
                // swallows that.
                if (this == getActivity().getSupportFragmentManager().getFragments().get(0)) {
                    LoadingDialogHelper.dismissLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.lifecycleHelper.release();
        if (this.viewBinder != null) {
            this.viewBinder.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            try {
                if (this == getActivity().getSupportFragmentManager().getFragments().get(0)) {
                    LoadingDialogHelper.dismissLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
        // Set after super returns, so isViewActive reads false until a new view is bound.
        this.viewDestroyed = true;
        hideKeyboard();
        // Each view teardown uninitialises the presenter and drops the receiver; beforeViewBind
        // registers a new receiver for the next view.
        if (this.presenter != null) {
            this.presenter.unInit();
        }
        unregisterReceiver2();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible updates the current page; hiding leaves the holder pointing here
        // until another page sets itself. The weak reference lets the fragment be collected even
        // while the holder still points to it.
        if (isVisible() && !hidden) {
            CurrentPageHolder.getInstance().setCurrentPage(new WeakReference<>(this));
        }
    }

    /**
     * The event bus refuses to register a class that has no subscriber method, so this empty
     * handler lets every subclass register in onCreate. Events arrive on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);
        AppGlobal.globalBase.log(getClass().getSimpleName() + "fragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
        AppGlobal.globalBase.log(getClass().getSimpleName() + "fragment onResume");
        // Every resume marks this fragment as the current page, so the last fragment to resume
        // wins.
        CurrentPageHolder.getInstance().setCurrentPage(new WeakReference<>(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        AppGlobal.globalBase.log(getClass().getSimpleName() + "fragment onStart");
    }

    /**
     * Gives the view a height of the status-bar height plus 44dp and pads its top by the
     * status-bar height. For example, a 24px bar with 44dp at density 3 gives 24 + 132 = 156px of
     * height and 24px of top padding. The view must already have layout params.
     */
    protected void applyStatusBarPadding(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getBaseActivity()) + DisplayUtils.dp2px(44.0f);
        view.setLayoutParams(layoutParams);
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(getBaseActivity()), 0, 0);
    }

    protected void unregisterReceiver2() {
        // Unregisters only while attached, but clears the field either way so a later
        // beforeViewBind can register again.
        if (this.receiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.receiver);
            }
            this.receiver = null;
        }
    }

    @Override
    public void showLoading() {
        // Shown on the host BaseActivity through the shared loading helper. Nothing happens when
        // the host is another type of activity.
        if (getBaseActivity() != null) {
            LoadingDialogHelper.showLoading(getBaseActivity());
        }
    }

    @Override
    public void showLoading(String msg) {
        if (getBaseActivity() != null) {
            LoadingDialogHelper.showLoading(getBaseActivity());
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showRes(resId);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showText(msg);
    }

    /**
     * Starts the activity from the host activity and does nothing when detached, instead of
     * throwing as the fragment's own method would.
     */
    @Override
    public void startActivity(Intent intent) {
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressLint({"RestrictedApi",})
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
}
