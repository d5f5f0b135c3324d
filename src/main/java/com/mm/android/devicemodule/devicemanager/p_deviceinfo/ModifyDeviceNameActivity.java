/*
 * Edits the name of either a device or a channel, and the presenter's isLoginRequired picks which:
 * false means device and true means channel. That choice sets the hint, the title and the result
 * key. Saving hides the keyboard and hands the name to the presenter. setResult returns the name
 * to the caller and posts it on the EventBus.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import app.device.view.LoginView;
import app.device.view.ResultSimpleView;

import presenter.DeviceNamePresenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.devicemodule.R;

import org.greenrobot.eventbus.EventBus;

public class ModifyDeviceNameActivity<T extends LoginView> extends BaseModifyNameActivity<T> implements ResultSimpleView {
    /**
     * Hides the keyboard when the input method is active or any view holds focus, using the
     * content view's window token.
     */
    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive() || getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void showResultTitle(String title) {
        setNameText(title);
    }

    @Override
    public void onSave(String name) {
        hideKeyboard();
        ((LoginView) this.mPresenter).showLoginError(name);
    }

    @Override
    public int getRootLayoutId() {
        return super.getRootLayoutId();
    }


    @Override
    public void initPresenter() {
        // The presenter is created as a DeviceNamePresenter and cast to T; the other methods cast
        // it back to LoginView.
        this.mPresenter = (T) new DeviceNamePresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ((LoginView) this.mPresenter).initIntentData(getIntent());
        // The presenter reads the intent just before isLoginRequired is asked.
        if (!((LoginView) this.mPresenter).isLoginRequired()) {
            setHintRes(R.string.device_manager_input_device_name);
            titleBar.setTitleCenter(R.string.device_manager_device_name);
        } else {
            setHintRes(R.string.device_manager_input_channel_name);
            titleBar.setTitleCenter(R.string.device_setting_channel_name);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imImm != null) {
            if (imImm.isActive()) {
                imImm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResult() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The name is stored under DEVICE_NAME or CHANNEL_NAME in both the result intent and the
        // event bundle, which is tagged MODIFY_DEVICE_INFO, before the activity finishes.
        if (!((LoginView) this.mPresenter).isLoginRequired()) {
            intent.putExtra("DEVICE_NAME", getName());
            bundle.putString("DEVICE_NAME", getName());
        } else {
            intent.putExtra("CHANNEL_NAME", getName());
            bundle.putString("CHANNEL_NAME", getName());
        }

        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new events.EditModeExitEvent("MODIFY_DEVICE_INFO", bundle));
        finish();
    }
}
