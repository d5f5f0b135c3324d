/*
 * Dialog fragment base that shows itself through a fragment transaction, and both show overloads
 * commit with state loss allowed. It dismisses only while the host activity and its fragment
 * manager are still alive. Loading calls go to the host activity when it implements the same
 * callback interface, and toasts go to the shared toast helper. Page tracking starts on resume and
 * ends on pause. A full-width flag set before start stretches the window across the screen.
 */
package com.lc.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lc.btl.lf.base.LfDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import mvp.BaseCallback;

import utils.PageTracker;
import toast.ToastUtils;

public abstract class BaseDialogFragment extends LfDialogFragment implements View.OnClickListener, BaseCallback {
    /**
     * Holds the value returned by the last commit. That value is the back-stack entry id, which is
     * negative unless the transaction was added to the back stack.
     */
    int resultCode;

    public int showWithTransaction(FragmentTransaction transaction, String tag, boolean ignoreState) {
        // An already-added fragment is removed and then added again under the new tag in the same
        // transaction, so showing it a second time does not add it twice.
        if (isAdded()) {
            transaction.remove(this);
        }
        {
            transaction.add(this, tag);
            if (ignoreState) {
                resultCode = transaction.commitAllowingStateLoss();
            } else {
                resultCode = transaction.commit();
            }
        }
        return resultCode;
    }

    private boolean fullWidth;

    /** The dialog's window spans the screen's width once it starts. */
    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is set after super.onStart, once the dialog's window exists. The width
        // becomes match-parent and the height stays wrap-content.
        if (fullWidth && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Skips dismissal entirely when detached or when the manager is destroyed. Otherwise it
        // uses the state-loss variant, so it does not throw after the host has saved its state.
        if (getActivity() != null && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Cancels the dialog: its cancel listener runs, then it is dismissed.
     */
    public void cancel() {
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    @Override
    public void dismissLoading() {
        if (getActivity() instanceof BaseCallback) {
            ((BaseCallback) getActivity()).dismissLoading();
        }
    }

    /**
     * Empty: a finish request from a presenter does not close the dialog or its host.
     */
    @Override
    public void finish() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog built later uses this theme. The
        // first argument, 0, is the normal style constant.
        setStyle(0, R.style.BaseDialogStyle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads pass true, so a commit after the host saved its state does not
        // throw.
        return showWithTransaction(transaction, tag, true);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        showWithTransaction(transaction, tag, true);
    }

    @Override
    public void showLoading() {
        BaseCallback baseCallback = null;
        if ((getActivity() instanceof BaseCallback ? (byte) 1 : (byte) 0) != 0) {
            if (getActivity() instanceof BaseCallback) {
                baseCallback = (BaseCallback) getActivity();
            }
            if (baseCallback != null) {
                baseCallback.showLoading();
            }
        }
    }

    @Override
    public void showLoading(String msg) {
        BaseCallback baseCallback = null;
        if ((getActivity() instanceof BaseCallback ? (byte) 1 : (byte) 0) != 0) {
            if (getActivity() instanceof BaseCallback) {
                baseCallback = (BaseCallback) getActivity();
            }
            if (baseCallback != null) {
                baseCallback.showLoading(msg);
            }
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
}
