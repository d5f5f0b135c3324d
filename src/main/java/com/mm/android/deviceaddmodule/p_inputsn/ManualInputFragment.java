/*
 * Lets the user type a device serial number and a safety code by hand and starts binding from
 * them. Text changes filter each field, then gate the next button on two presenter10 checks.
 * Tapping next, when the network is up, builds a scan-info string, stores it, and then either asks
 * presenter10 to pair or continues from the model already held in the shared add info. The
 * fragment is the DeviceView handed to ManualInputPresenter, and its show* and on* callbacks
 * mostly map to DeviceAddNavigator pages or DeviceAddFlow starts. A global layout listener on the
 * window's decor view hides the illustration while the visible window area shrinks, as when the
 * soft keyboard opens.
 */
package com.mm.android.deviceaddmodule.p_inputsn;

import com.lc.lib.ui.widget.InputLengthFilter;

import dialog.DialogBuilder;
import dialog.DialogHelper;

import app.view.DeviceDataCallback;
import app.view.DeviceView;

import device.add.flow.DeviceAddFlow;

import functions.Consumer;

import qrcode.DeviceInfoResult;

import presenter.ManualInputPresenter;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.BaseMessageDialog;
import com.lc.lib.ui.widget.ClearEditText;
import com.lc.stl.util.NetworkUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.views.AddBoxTipDialog;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;

import storage.PreferenceStore;

import events.BindEvent;

import org.greenrobot.eventbus.EventBus;

import app.config5.AppConfigProvider;

public class ManualInputFragment extends BaseDevAddFragment implements DeviceView, View.OnClickListener, ClearEditText.TextChangeListener {

    private ClearEditText snInput;
    private ClearEditText scInput;
    private TextView nextButton;
    private TextView scContentView;
    private TextView snContentView;
    /**
     * Created in initData2 with this fragment as its view; every validation, lookup, pairing and
     * save call below goes through it.
     */
    DeviceDataCallback presenter10;
    private static String selectModelArg = "SELECT_MODEL";
    private TextView tipInfo2View;
    private TextView tipInfo3View;
    private TextView manualModelView;
    /**
     * When true, submit keeps the stored model fields and continues with them instead of clearing
     * them and calling onPair.
     */
    private boolean fromSelectModel = false;
    private View spaceView;
    private ImageView bottomImageView;
    private FrameLayout addViewImgLayout;
    /**
     * Window decor view captured in bindViews; the layout listener measures it, and onPause and
     * onResume detach and reattach the listener on its observer.
     */
    private View decorView = null;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Reset in afterViewBind, so onDestroyView reports the milliseconds from view binding to view
     * teardown.
     */
    public long startTime = System.currentTimeMillis();

    public static ManualInputFragment newInstance() {
        ManualInputFragment fragment = new ManualInputFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_manual_input;
    }

    @Override
    protected void initData2() {
        presenter10 = new ManualInputPresenter(this);
        // newInstance supplies an empty Bundle, so this stays false unless a caller put true under
        // SELECT_MODEL.
        fromSelectModel = getArguments().getBoolean(selectModelArg, false);

    }

    @Override
    protected void bindViews(View view) {

        ScanFragment.scanPaused = true;
        spaceView = view.findViewById(R.id.space_view);
        bottomImageView = (ImageView) view.findViewById(R.id.bottom_view_img);
        snInput = (ClearEditText) view.findViewById(R.id.et_user_input);
        snInput.setHintTextColor(getResources().getColor(R.color.c42));
        snInput.setTextChangeListener(this);
        InputFilter[] snFilters = new InputFilter[1];
        InputLengthFilter inputFilter = new InputLengthFilter(32);
        snFilters[0] = inputFilter;
        // setFilters replaces the whole filter array, so any filters set for this field in the
        // layout no longer apply; the safety-code field below gets the same treatment.
        snInput.setFilters(snFilters);
        nextButton = (TextView) view.findViewById(R.id.next_btn);
        manualModelView = (TextView) view.findViewById(R.id.manual_input_model);
        addViewImgLayout = (FrameLayout) view.findViewById(R.id.add_view_img);
        nextButton.setOnClickListener(this);
        manualModelView.setOnClickListener(this);
        nextButton.setEnabled(false);
        scContentView = (TextView) view.findViewById(R.id.tv_sc_content);
        scContentView.setText(getString(R.string.add_device_picture_safety_code) + " XXXXXX");
        snContentView = (TextView) view.findViewById(R.id.tv_sn_content);
        scContentView.setText(getString(R.string.add_device_picture_safety_code) + " XXXXXX");
        tipInfo2View = (TextView) view.findViewById(R.id.tip_info2);
        tipInfo3View = (TextView) view.findViewById(R.id.tip_info3);
        tipInfo2View.setVisibility(View.GONE);
        tipInfo3View.setText(R.string.add_device_no_input_safety_code_tip);
        scInput = (ClearEditText) view.findViewById(R.id.et_input_sc);
        scInput.setTextChangeListener(this);
        InputFilter[] scFilters = new InputFilter[1];
        InputLengthFilter scFilter = new InputLengthFilter(32);
        scFilters[0] = scFilter;
        scInput.setFilters(scFilters);
        if (!AppConfigProvider.getInstance().isBaseType()) {
            hideSafetyCodeView();
        }
        scInput.setHintTextColor(getResources().getColor(R.color.c42));
        decorView = getActivity().getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Root height from the previous layout pass. Because it starts at -1, the first
            // threshold is negative, so the first pass with a non-negative difference takes the
            // hide branch.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // Root view height minus the bottom of the visible frame. With a root of 2000 and
                // a frame ending at 1100, the difference is 900, which exceeds 15% of 2000 (300),
                // so the images hide. A frame ending at 1900 gives 100, and they show again.
                int heightDiff = decorView.getRootView().getHeight() - r.bottom;
                if ((heightDiff > lastHeight * 0.15)) {
                    addViewImgLayout.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                    bottomImageView.setVisibility(View.INVISIBLE);
                } else {
                    addViewImgLayout.setVisibility(View.VISIBLE);
                    spaceView.setVisibility(View.VISIBLE);
                    bottomImageView.setVisibility(View.GONE);
                }
                lastHeight = decorView.getRootView().getHeight();
            }
        };
        // Added here and re-added in onResume after a removal, so a single registration stays
        // active while the page is resumed.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }




    private void hideSafetyCodeView() {
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.IOT);
        super.afterViewBind(rootView, savedInstanceState);
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {
        String formatValue;
        // The safety-code field is cleaned by stripInvalidChars below; the serial field by
        // DeviceAddHelper.filterSnInput.
        if (editText.getId() == scInput.getId()) {
            formatValue = stripInvalidChars(charSequence.toString());
        } else {
            formatValue = DeviceAddHelper.filterSnInput(charSequence.toString());
        }
        if (!formatValue.equals(charSequence.toString())) {
            // The text is replaced with the filtered value, even when empty, and the cursor moved
            // to the end. The equality check stops the re-entry that setText causes.
            editText.setText(formatValue);
            editText.setSelection(formatValue.length());
        }
    }

    @Override
    public void afterTextChanged(EditText editText, Editable editable) {
        String sn = snInput.getText().toString();
        String scCode = scInput.getText().toString();
        // Enabled only when both presenter10 checks return false; submitManualInput repeats the
        // same test on trimmed text before acting.
        nextButton.setEnabled(!presenter10.isValid(sn) && !presenter10.hasDevice(scCode));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next_btn) {
            // Without network the submit is skipped and only a toast is shown.
            if (NetworkUtil.isNetworkAvailable()) {
                submitManualInput();
            } else {
                showToast(R.string.mobile_common_bec_common_timeout);
            }
        } else if (id == R.id.manual_input_model) {
            // Clears the previously selected model name and product id in the shared model before
            // opening the model list.
            DeviceAddModel.getInstance().setSelectedModelName("");
            DeviceAddModel.getInstance().setSelectedProductId("");
            openModelSelect();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitManualInput() {
        // The serial is trimmed and upper-cased, while the safety code is only trimmed. The guard
        // below mirrors the button rule, so trimming can still stop a submit that the button
        // allowed.
        String SN = snInput.getText().toString().trim().toUpperCase();
        String scCode = scInput.getText().toString().trim();
        String checkInfo;
        if (presenter10.isValid(SN) || presenter10.hasDevice(scCode)) {
            return;
        }
        DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        // The loadInfo result gets the current model name. It is then turned into text by
        // buildDeviceInfoString and stored through saveScanInfo, all before any add-info field is
        // reset below.
        DeviceInfoResult deviceInfoResult = presenter10.loadInfo(SN, scCode);
        deviceInfoResult.setModelName(addInfo.getModelName());
        checkInfo = buildDeviceInfoString(deviceInfoResult);
        DeviceAddHelper.saveScanInfo(checkInfo);
        // Without a prior model choice, the model-related fields of the shared add info are reset
        // to empty, null or false, and presenter10.onPair takes over with the serial and code.
        if (!fromSelectModel) {
            addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
            addInfo.setDeviceModel("");
            addInfo.setDevIntroductionInfos(null);
            addInfo.setProductId("");
            addInfo.setConfigMode("");
            addInfo.setDeviceModel("");
            addInfo.setModelName("");
            addInfo.setSupportBatchAdd(false);
            addInfo.setIotDevAdd(false);
            presenter10.onPair(SN, scCode);
        } else {
            // With a chosen model, IoT adds carry the code and serial straight into DeviceAddFlow
            // from the activity; other adds go to presenter10.saveDevice with the stored model
            // name.
            if (addInfo.isIotDevAdd()) {
                addInfo.setSc(scCode);
                addInfo.setDeviceSn(SN);
                DeviceAddFlow.startDeviceAddFromActivity(addInfo, getActivity());
            } else {
                presenter10.saveDevice(SN, addInfo.getModelName(), null);
            }

        }
    }

    /**
     * Builds a brace-wrapped string. For example, serial ABC1, type T and code 123456 give
     * {SN:ABC1,DT:T,SC:123456}. An empty or null code drops the SC part, and a null type is
     * written as the text null by string concatenation.
     */
    private String buildDeviceInfoString(DeviceInfoResult deviceInfoResult) {
        StringBuffer deviceInfo = new StringBuffer();
        deviceInfo.append("{");
        deviceInfo.append("SN:" + deviceInfoResult.getSn());
        String deviceType = deviceInfoResult.getDeviceType();
        deviceInfo.append(",DT:" + deviceType);
        String sc = deviceInfoResult.getSc();
        if (TextUtils.isEmpty(sc)) {
        } else {
            deviceInfo.append(",SC:" + sc);
        }
        deviceInfo.append("}");
        return deviceInfo.toString();
    }

    //过滤SN/SC中的多余字符
    public String stripInvalidChars(String sn) {
        // Null and empty strings come back unchanged.
        if (TextUtils.isEmpty(sn)) {
            return sn;
        }
        // Walks one character at a time, and letters, digits and the listed symbols pass. The
        // first character outside them is removed everywhere with replace, and the scan restarts
        // on the shorter string. For example, "a b c" loses both spaces in one step and returns
        // "abc".
        for (int i = 0; i < sn.length(); i++) {
            String item = sn.substring(i, i + 1);
            //大写字母
            if (item.matches("[A-Z]")) {

            }
            //小写字母
            else if (item.matches("[a-z]")) {

            }
            //数字
            else if (item.matches("[0-9]")) {

            }
            //部分符号
            else if (item.matches("[!@(\\-\\[=>.;#%&)$\\]*+/<?\"|'~_`]")) {

            } else {
                // Each recursion removes every copy of one disallowed character, so the depth is
                // bounded by the number of distinct disallowed characters plus one.
                return stripInvalidChars(sn.replace(item, ""));
            }
        }
        return sn;
    }

    @Override
    public void showLoadingDialog() {
        DeviceAddNavigator.goLoadingPage(this);
    }

    @Override
    public void showNextStep() {
        DeviceAddNavigator.goNextStep(this);
    }

    @Override
    public void hideHint() {
        DeviceAddNavigator.goHintPage(this);
    }

    @Override
    public void showStatus(boolean success, boolean showCancel, String title, String subTitle) {
        DeviceAddNavigator.goStatusPage(this, success, title, subTitle, false);
    }

    @Override
    public void showError() {
        // The add-box tip dialog is shown only while the stored show_add_box_tip flag reads false.
        // Either way the flow ends on the finish page, after the dialog is dismissed if one was
        // shown.
        if (!PreferenceStore.getInstance(getActivity()).getBoolean("show_add_box_tip")) {
            AddBoxTipDialog dialog = new AddBoxTipDialog();
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishFlow();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), AddBoxTipDialog.class.getName());
        } else {
            finishFlow();
        }
    }

    @Override
    public void postStepBackEvent() {
        hideKeyboard();
        // The keyboard is hidden first, then the STEP_BACK event is posted 100 ms later from the
        // button's message queue. The isDestroyed check drops the event if the fragment was
        // destroyed in the meantime.
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                EventBus.getDefault().post(new BindEvent(BindEvent.STEP_BACK));
            }
        }, 100);
    }

    public void finishFlow() {
        DeviceAddNavigator.goFinishPage(this);
    }

    public void openModelSelect() {
        DeviceAddNavigator.goModelSelectPage(this, false);
    }

    @Override
    public void showCount(int count) {
        // Only the value 3001 starts the add flow with the shared add info; every other count is
        // ignored.
        if (count == 3001) {
            DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
            DeviceAddFlow.startDeviceAddFromFragment(addInfo, this, false);
        }
    }

    @Override
    public void showMessage(String message) {
        // Messages from the presenter are shown through the base class loading display.
        showLoading(message);
    }

    @Override
    public void showPair(String SN, String productId) {
        DeviceAddInfo addInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        // When the model holds an expected product id, a match records the id and serial and
        // starts the flow. A mismatch asks the user first: cancel does nothing, and continue
        // proceeds as in the no-expectation branch, also recording the new product id for IoT
        // adds.
        if (DeviceAddModel.getInstance().hasExpectedProductId()) {
            if (DeviceAddModel.getInstance().getExpectedProductId().equals(productId)) {
                addInfo.setProductId(productId);
                addInfo.setDeviceSn(SN);
                DeviceAddFlow.startDeviceAddFromFragment(addInfo, ManualInputFragment.this, false);
            } else {
                DialogHelper.showDialog(requireActivity(), new Consumer<DialogBuilder, Unit>() {
                    @Override
                    public Unit invoke(DialogBuilder builder) {
                        builder.setTitle(getString(R.string.common_notice))
                                .setMessage(getString(R.string.homepage_add_device_pid_inconsistent_popup))
                                .setButtons(new BaseMessageDialog.DialogButton[]{
                                        DialogHelper.createButton(getResources().getString(R.string.common_cancel), (result) -> null),
                                        DialogHelper.createButton(getResources().getString(R.string.add_device_5g_wifi_continue), (result) -> {
                                            if (addInfo.isIotDevAdd()) {
                                                addInfo.setDeviceSn(SN);
                                                addInfo.setProductId(productId);
                                                DeviceAddFlow.startDeviceAddFromFragment(addInfo, ManualInputFragment.this, false);
                                            } else {
                                                presenter10.saveDevice(SN, addInfo.getDeviceModel(), null);
                                            }
                                            return null;
                                        })
                                });
                        return null;
                    }
                });
            }
        } else {
            // With no expected id, IoT adds record the serial and start the flow; other adds are
            // saved through presenter10 with the stored device model.
            if (addInfo.isIotDevAdd()) {
                addInfo.setDeviceSn(SN);
                DeviceAddFlow.startDeviceAddFromFragment(addInfo, ManualInputFragment.this, false);
            } else {
                presenter10.saveDevice(SN, addInfo.getDeviceModel(), null);
            }

        }
    }

    @Override
    public void setProgress(int progress) {
        DeviceAddNavigator.goProgressPage(this, progress);
    }

    @Override
    public void onRetry() {
        DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        // Missing serial, product id and communication values are passed as empty strings, and the
        // third argument is the inverse of isManualInput.
        DeviceAddNavigator.goRetryPage(deviceAddInfo.getDeviceModelPic(), deviceAddInfo.getBindStatus(), !deviceAddInfo.isManualInput(),
                TextUtils.isEmpty(deviceAddInfo.getDeviceSn()) ? "" : deviceAddInfo.getDeviceSn(),
                TextUtils.isEmpty(deviceAddInfo.getProductId()) ? "" : deviceAddInfo.getProductId(),
                !TextUtils.isEmpty(deviceAddInfo.getDefaultCommunication()) ? deviceAddInfo.getDefaultCommunication() : "", this);
    }

    @Override
    public void onBack() {
        DeviceAddNavigator.goBackWithCode(this, 1001);
    }

    /**
     * On view teardown, reports the milliseconds since startTime through
     * DeviceAddHelper.trackEvent before the base class destroys the view.
     */
    @Override
    public void onDestroyView() {
        // 埋点
        DeviceAddHelper.trackEvent(true, "codeInput", "", "deviceBind", String.valueOf(System.currentTimeMillis() - startTime));
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the layout listener while paused, so no visibility changes run for a page that
        // is not in front.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps the listener registered only once, whether or not it is attached at
        // this point.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
