/*
 * Base for the device-add fragments: after BaseFragment binds the view, it clears the destroyed
 * flag and then runs the subclass's bindViews and initData2 in that order. Moving between steps is
 * done by posting a BindEvent on the default EventBus. onDestroyView sets the flag that
 * isViewActive reads, unregisters through DeviceAddHelper and hides the keyboard. The loading and
 * toast methods are thin wrappers over LoadingDialogHelper and the inherited toast calls.
 */
package com.mm.android.deviceaddmodule.base;

import events.BindEvent;

import logging.Logger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.lc.base.BaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;

import org.greenrobot.eventbus.EventBus;

import loading.LoadingDialogHelper;

public abstract class BaseDevAddFragment extends BaseFragment {

    /**
     * Set to false on each view bind and to true in onDestroyView, so it follows the view's
     * lifetime rather than the fragment's, and a re-created view clears it again.
     */
    protected boolean destroyed;

    protected abstract void initData2();

    protected abstract void bindViews(View rootView);

    public void postStepForwardEvent() {
        EventBus.getDefault().post(new BindEvent(BindEvent.STEP_FORWARD));
    }

    public void postStepBackEvent() {
        EventBus.getDefault().post(new BindEvent(BindEvent.STEP_BACK));
    }

    public Context getHostContext() {
        return getActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        destroyed = false;
        // Views are bound before initData2 runs, so subclass data setup can already use its view
        // fields.
        bindViews(rootView);
        initData2();
    }

    public void showToastMessage(String message) {
        showToast(message);
    }

    @Override
    public boolean isViewActive() {
        return !isDestroyed();
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() || getActivity().getCurrentFocus() != null) {// 软件盘处于激活状态，或者处于打开状态
                // Uses the content view's window token, so the keyboard is hidden even when no
                // single view holds focus.
                imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        Logger.log("316661", "onDestroyView###" + this);
        if (isEventBusEnabled()) {
            // Subclasses that return false from isEventBusEnabled skip this unregister.
            DeviceAddHelper.Companion.unregister(this);
        }
        super.onDestroyView();
        // From here on isViewActive returns false.
        destroyed = true;
        hideKeyboard();
    }

    public void dismissLoading4() {
        LoadingDialogHelper.dismiss();
    }

    protected boolean isEventBusEnabled() {
        return true;
    }

    public void showToastResId(int resId) {
        showToast(resId);
    }

    @Override
    public void showLoading(String message) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so show
        // dialogs only while it is attached.
        LoadingDialogHelper.show(requireActivity(), dialog -> {
            dialog.setMessage(message);
            return null;
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void showDefaultLoading() {
        LoadingDialogHelper.showDefault(requireActivity());
    }
}
