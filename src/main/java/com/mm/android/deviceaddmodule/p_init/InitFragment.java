/*
 * Collects a new device password and hands device initialisation to an InitPresenterImpl, which
 * calls back through the NetInfoView methods implemented here. newInstance stores the device
 * network info in the arguments as a Serializable. initData2 creates the presenter, passes that
 * info to it, and then calls onCancel and onRetry. The view callbacks only route to the navigator.
 * A text watcher strips the characters StringUtils rejects and enables the init button once at
 * least eight characters remain; tapping the button calls onClear only when the presenter reports
 * that it is ready.
 */
package com.mm.android.deviceaddmodule.p_init;

import app.view.NetInfoCallback;
import app.view.NetInfoView;

import util.StringUtils;

import presenter.InitPresenterImpl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.lc.lib.ui.widget.ClearPasswordEditText;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;

public class InitFragment extends BaseDevAddFragment implements NetInfoView, View.OnClickListener {
    /**
     * Argument key shared by newInstance and initData2; both must use the same key for the net
     * info to reach the presenter.
     */
    static String argDeviceParam = "device_param";

    private ClearPasswordEditText pwdEditText;
    private TextView initButton;

    NetInfoCallback presenter;
    long startTime;

    public static InitFragment newInstance(DEVICE_NET_INFO_EX param) {
        InitFragment fragment = new InitFragment();
        Bundle args = new Bundle();
        args.putSerializable(argDeviceParam, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showDialog() {
        DeviceAddNavigator.showPasswordDialog(this);
    }

    @Override
    public String getInputText() {
        return pwdEditText.getText().toString();
    }

    @Override
    public void showEmpty() {
        // Starts the next screen for a result under request code 5002.
        DeviceAddNavigator.startForResult(InitFragment.this, 5002);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        startTime = System.currentTimeMillis();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_init;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_init) {
            // Taps before the presenter reports ready do nothing.
            if (presenter.isReady()) {
                presenter.onClear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the presenter's onStart as the view is torn down; this needs presenter to have
        // been created in initData2.
        presenter.onStart();
    }

    @Override
    protected void initData2() {
        presenter = new InitPresenterImpl(this);
        // With no arguments, the net-info and onCancel steps are skipped, but onRetry still runs.
        if (getArguments() != null) {
            DEVICE_NET_INFO_EX netInfoEx = (DEVICE_NET_INFO_EX) getArguments().getSerializable(argDeviceParam);
            presenter.onNetInfo(netInfoEx);
            presenter.onCancel();
        }
        presenter.onRetry();
    }

    @Override
    protected void bindViews(View view) {
        pwdEditText = (ClearPasswordEditText) view.findViewById(R.id.et_pwd_new);
        pwdEditText.setPasswordVisible(false);
        initButton = (TextView) view.findViewById(R.id.tv_init);
        // Starts disabled because the field starts empty; the watcher enables it once the length
        // rule is met.
        initButton.setEnabled(false);
        initButton.setOnClickListener(this);
        pwdEditText.addTextChangedListener(pwdWatcher);
    }

    @Override
    public void hideProgress() {
        DeviceAddNavigator.navigateNext(this);
    }

    private final TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // If any character is stripped, the cleaned text differs from the input, so the field
            // is rewritten and the cursor moved to the end; setText fires this callback again, but
            // that pass finds nothing to strip, so the rewriting stops.
            String check = StringUtils.removeUnmatchedChars(s.toString());
            if (!check.equals(s.toString())) {
                pwdEditText.setText(check);
                pwdEditText.setSelection(check.length());
            }
            // Counts only the kept characters: seven valid characters plus one stripped character
            // leaves the button disabled, and eight valid characters enable it.
            initButton.setEnabled(check.length() >= 8);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
