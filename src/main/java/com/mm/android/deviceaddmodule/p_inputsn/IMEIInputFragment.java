/*
 * Collects an IMEI typed by the user and hands it to the shared device-add state. Each text change
 * is cleaned through StringUtils.removeSpecialChars, and the next button is enabled only while the
 * text is 15 to 17 characters long. Tapping next normalises the text and checks it again. It then
 * stores it in the DeviceAddModel singleton's add info, notifies DeviceAddHelper and moves on
 * through DeviceAddNavigator.goImeiNext.
 */
package com.mm.android.deviceaddmodule.p_inputsn;

import util.StringUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.lib.ui.widget.ClearEditText;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IMEIInputFragment extends BaseDevAddFragment implements View.OnClickListener, ClearEditText.TextChangeListener {

    private TextView nextButton;
    private ClearEditText inputField;

    public static IMEIInputFragment newInstance() {
        IMEIInputFragment fragment = new IMEIInputFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_imei_input;
    }

    @Override
    protected void initData2() {

    }

    @Override
    protected void bindViews(View view) {
        inputField = (ClearEditText) view.findViewById(R.id.et_user_input);
        inputField.setTextChangeListener(this);
        nextButton = (TextView) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        // Starts disabled because the field is empty; only afterTextChanged turns it on.
        nextButton.setEnabled(false);
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {
        // When removal changed anything, the text is rewritten and the cursor put at the end. The
        // equality check stops the setText call from re-entering without end, since the second
        // pass finds nothing to remove.
        String formatValue = StringUtils.removeSpecialChars(charSequence.toString());
        if (!formatValue.equals(charSequence.toString())) {
            editText.setText(formatValue);
            editText.setSelection(formatValue.length());
        }
    }

    @Override
    public void afterTextChanged(EditText editText, Editable editable) {
        // Checks the raw, untrimmed text, so spaces count toward the 15–17 length here but not in
        // submitImei.
        String imeiCode = inputField.getText().toString();
        nextButton.setEnabled(!isImeiInvalid(imeiCode));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next_btn) {
            submitImei();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitImei() {
        // Trimmed and upper-cased before the second check, so 14 characters plus a trailing space
        // enable the button yet return here without effect.
        String imeiCode = inputField.getText().toString().trim().toUpperCase();
        if (isImeiInvalid(imeiCode)) {
            return;
        }
        DeviceAddModel.getInstance().getDeviceAddInfo().setImeiCode(imeiCode);
        DeviceAddHelper.onImeiEntered();
        goBack();
    }

    private void goBack() {
        DeviceAddNavigator.goImeiNext(this);
    }

    private boolean isImeiInvalid(String imeiCode) {
        // Empty or null text is invalid; otherwise the length must lie in 15..17 inclusive, so 15
        // passes while 14 and 18 fail.
        return TextUtils.isEmpty(imeiCode) || imeiCode.length() < 15 || imeiCode.length() > 17;
    }
}
