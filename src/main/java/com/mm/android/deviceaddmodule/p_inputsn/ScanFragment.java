/*
 * Takes QR text read by the camera scanner view, or decoded from a gallery image, and routes it to
 * one of several flows: adding a device, logging in by code, third-party login, asking for a
 * device share, AP linkage binding, configured web pages, or a feedback page. onScanResult is the
 * single entry point. Text starting with "http" is split on spaces into device fields or opened as
 * a link. Other text goes through the JSON handlers in a fixed order, and if none takes it, it is
 * parsed as a device code through the presenter. The presenter built in initData2 gets this
 * fragment as its DeviceView, and its callbacks (showLoadingDialog, setProgress, showStatus and
 * others) move the page on; most failure paths call restartScan so the camera keeps reading.
 * Static flags such as scanSucceeded, viewActive and lastScanTime are shared by every instance and
 * are read by the back button and result reporting.
 */
package com.mm.android.deviceaddmodule.p_inputsn;

import Fk.LocalConfig;

import dialog.DialogBuilder;
import dialog.DialogHelper;

import functions.Consumer;

import error.ErrorCodeMessageResolver;

import app.view.DeviceDataCallback;
import app.view.DeviceView;

import device.add.flow.DeviceAddFlow;

import logging.Logger;
import app.codec.StringCodec;

import presenter.ScanPresenter;

import qrcode.DeviceInfoResult;

import app.host.AccountChecker;
import router.ConfigManager;
import app.host.UserSession;

import app.provider.ProviderLocator;

import app.config5.AppConfigProvider;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.lc.base.BaseMessageDialog;
import com.lc.lib.constans.ScanSupportPage;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.exception.BusinessException;
import com.mm.android.business.entity.ShareCodeJSONInfo;
import com.mm.android.deviceaddmodule.DeviceAddActivity;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceAddUrls;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.report.CodeScanResult;
import com.mm.android.deviceaddmodule.views.AddBoxTipDialog;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.mm.lc.config.api.enums.AppType;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import handler.ReportingHandler;

import java.util.HashMap;
import java.util.Map;

import args.ScanArgs;

import kotlin.Unit;

import storage.PreferenceStore;

import login.LoginArgs;

import toast.ToastUtils;

import json.JsonUtil;

import qrdecode.DecodeCallback;
import qrdecode.ImageDecodeTask;

import uicontract.DialogResult;

/**
 * Acts as the view for ScanPresenter, as the decode listener for the scanner view, and as the
 * click handler for the light, album and add-by-type buttons.
 */
public class ScanFragment extends BaseDevAddFragment implements DeviceView, BaseScannerView.HandleDecodeResultListener, View.OnClickListener {
    /**
     * Static, so it survives across instances. It is written by the scanner's scan-time listener
     * and reset to 0 in onCreate.
     */
    public static long lastScanTime = 0;
    public static boolean scanPaused = false;
    public static long scanStartTime = 0;
    /**
     * Static success marker for result reporting. The back button reports a failure only while it
     * is false; otherwise the back button resets it to false.
     */
    public static boolean scanSucceeded = false;
    /**
     * Static, set true in bindViews and false in onDestroyView, so it reflects whichever instance
     * last created or destroyed its view.
     */
    public static boolean viewActive = false;
    public long createTime;
    /**
     * Matches titleResIds entry for entry. initData2 uses index 2 for me-page scans.
     */
    private final int[] iconResIds = {R.drawable.scanicon_devicescan, R.drawable.scanicon_askingsharing, R.drawable.scanicon_padlogin};
    ImageButton lightButton;
    /**
     * Current flashlight state. It is flipped by toggleLight, forced off in onPause, and set true
     * by resumeScanAfterDelay.
     */
    boolean lightOn = false;
    private TextView addByTypeTextView;
    private boolean isMeScan = false;
    DHScannerView scannerView;
    DeviceDataCallback scanPresenter;
    /**
     * Set when the user turns the light off, so the dark-scene callback does not switch it back
     * on. onStart clears it again.
     */
    private boolean suppressScan = false;
    private final int[] titleResIds = {R.string.homepage_scan_qrcode_add_device, R.string.homepage_scan_qrcode_apply_device_sharing, R.string.homepage_scan_qrcode_login_pad};
    ImageButton albumButton;
    TextView tipText;
    ImageView tipImage;


    /**
     * Hands the login parameters to the user session, then closes the host activity if the
     * fragment is still attached.
     */
    private void finishThirdPartyLogin(String cliendId, String clientType, String loginCode, String state) {
        UserSession.getInstance().thirdPartyLogin(cliendId, clientType, loginCode, state);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Uses the device info that the caller has already written into the shared model, for example
     * product id and SN taken from a split link. It marks the scan as a success before any product
     * check.
     */
    private void goAddDevice() {
        DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceInfo();
        scanSucceeded = true;
        DeviceAddHelper.reportResult("success", "");
        // With a product check active, a scanned product id that differs from the expected one
        // does not start the flow directly. A dialog asks first: Cancel restarts scanning and
        // Continue starts the add flow anyway.
        if (DeviceAddModel.getInstance().needsPidCheck()) {
            if (DeviceAddModel.getInstance().getCurrentProductId().equals(deviceAddInfo.getProductId())) {
                DeviceAddFlow.startDeviceAddFromFragment(deviceAddInfo, this, true);
            } else {
                DialogHelper.showDialog(requireActivity(), new Consumer<DialogBuilder, Unit>() {
                    private Unit onCancel(DialogResult it) {
                        scannerView.restartScan();
                        return null;
                    }

                    private Unit onContinue(DeviceAddInfo deviceAddInfo, DialogResult it) {
                        DeviceAddFlow.startDeviceAddFromFragment(deviceAddInfo, ScanFragment.this, true);
                        return null;
                    }

                    @Override
                    public Unit invoke(DialogBuilder builder) {
                        builder.setTitle(ScanFragment.this.getString(R.string.common_notice)).setMessage(ScanFragment.this.getString(R.string.homepage_add_device_pid_inconsistent_popup)).setCancelable(false).setButtons(new BaseMessageDialog.DialogButton[]{DialogHelper.createButton(ScanFragment.this.getResources().getString(R.string.common_cancel), it -> onCancel(it)), DialogHelper.createButton(ScanFragment.this.getResources().getString(R.string.add_device_5g_wifi_continue), it -> onContinue(deviceAddInfo, it))});
                        return null;
                    }
                });
            }
        } else {
            DeviceAddFlow.startDeviceAddFromFragment(deviceAddInfo, this, true);
        }
    }

    /**
     * Accepts only 10 to 32 ASCII letters or digits. For example, "ABC1234567" (10 characters)
     * passes, while "ABC-123456" fails on the hyphen and a 9-character id fails on length.
     */
    private boolean isValidDeviceSn(String deviceSn) {
        return deviceSn.matches("^[a-z0-9A-Z]{10,32}$");
    }

    /**
     * Called by the scanner's dark-scene listener. It acts only when the light is off and the user
     * has not turned it off by hand. Setting lightOn before posting stops repeated dark callbacks
     * from queuing more runnables within the 500 ms delay.
     */
    private Unit resumeScanAfterDelay() {
        if (!lightOn && !suppressScan) {
            lightOn = true;
            scannerView.postDelayed(new ScanFragment$LightOnRunnable(this), 500);
        }
        return null;
    }

    /**
     * The flag is stored under "IS_ME_SCAN", which initData2 reads back to choose the me-page
     * mode.
     */
    public static ScanFragment newInstance(boolean isMeScan2) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_ME_SCAN", isMeScan2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies only to the base app type. Each top-level JSON value is flattened with getAsString,
     * so a nested object or a null value throws one of the caught exceptions and the text is
     * treated as not matching.
     */
    private boolean handleTvScanResult(String result) {
        if (!AppConfigProvider.getInstance().isBaseType()) {
            return false;
        }
        try {
            Gson gson = new Gson();
            JsonObject element = gson.fromJson(result, JsonObject.class);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            // Both fields must match exactly, for example {"type":"TV","page":"feedback"}. Any
            // other pair returns false so the caller tries its fallback.
            if (!TextUtils.equals(map.get("type"), "TV") || !TextUtils.equals(map.get("page"), "feedback")) {
                return false;
            }
            JsonObject extParams = new JsonObject();
            extParams.addProperty("issueSubType", "tv");
            // Four arguments fill the feedback URL format: the host, the "IssueTypeList" page
            // name, a version string, and the extra params serialised as {"issueSubType":"tv"}.
            String url = String.format(DeviceAddUrls.getTvFeedbackFormat(), new Object[]{DeviceAddUrls.getTvFeedbackHost(), "IssueTypeList", "8.15.0.0", gson.toJson(extParams)});
            Logger.debug("tv_scan", "url=" + url);
            // Posted before the action starts. Both the success and the failure callback post the
            // matching forward event, so the step is undone however the action ends.
            postStepBackEvent();
            ActionHelper.doAction(getActivity(), url, new Callback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    postStepForwardEvent();
                }

                @Override
                public void onFail(String s, String s1) {
                    postStepForwardEvent();
                }
            });
            return true;
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Base app type only. It needs type "meltaLixPage" and a non-empty page. "enter_from" is
     * added only when the params decode to a map.
     */
    private boolean handleMeltaLixResult(String result) {
        if (!AppConfigProvider.getInstance().isBaseType()) {
            return false;
        }
        try {
            JsonObject element = new Gson().fromJson(result, JsonObject.class);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            if (!TextUtils.equals(map.get("type"), "meltaLixPage") || TextUtils.isEmpty(map.get("page"))) {
                return false;
            }
            String pageName = map.get("page");
            String pageParams = map.get("params");
            Map<String, String> params = null;
            if (!TextUtils.isEmpty(pageParams)) {
                // The params value is decoded with StringCodec before JSON parsing. If parsing
                // gives null, params stay null and buildVipPageUrl starts from an empty map.
                params = (Map) JsonUtil.fromJson(StringCodec.decode(pageParams), Map.class);
                if (params != null) {
                    params.put("enter_from", isMeScan ? "me_scan" : "home_scan");
                }
            }
            // An unknown page type makes buildVipPageUrl return an empty string, and that string
            // is still passed to the action below.
            String url = buildVipPageUrl(pageName, params);
            // The back event is posted only for URLs that DeviceAddHelper does not count as
            // internal.
            if (!DeviceAddHelper.isInternalUrl(url)) {
                postStepBackEvent();
            }
            ActionHelper.doAction(getActivity(), url, new Callback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    postStepForwardEvent();
                }

                @Override
                public void onFail(String s, String s1) {
                    postStepForwardEvent();
                }
            });
            return true;
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches only me-page scans whose type equals the AP linkage type and that carry non-empty
     * "data". Unlike the other handlers it catches every exception, and any mismatch falls through
     * to return false.
     */
    private boolean handleApLinkageResult(String result) {
        if (!AppConfigProvider.getInstance().isBaseType()) {
            return false;
        }
        try {
            JsonObject element = new Gson().fromJson(result, JsonObject.class);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            if (isMeScan && TextUtils.equals(map.get("type"), DeviceAddUrls.getApLinkageType()) && map.containsKey("data")) {
                String data = map.get("data");
                if (!TextUtils.isEmpty(data)) {
                    postStepBackEvent();
                    // Replies arriving after the view is gone are ignored through isViewActive.
                    // what == 1 shows the success toast and closes the activity; any other value
                    // restarts scanning and shows the resolved message when the payload is a
                    // BusinessException.
                    DeviceAddModel.getInstance().bindByData(data, new ReportingHandler() {
                        @Override
                        public void onMessage(Message msg) {
                            if (isViewActive()) {
                                postStepForwardEvent();
                                if (msg.what == 1) {
                                    ToastUtils.show(getString(R.string.ap_linkage_success));
                                    requireActivity().finish();
                                    return;
                                }
                                scannerView.restartScan();
                                Object obj = msg.obj;
                                if (obj instanceof BusinessException) {
                                    ToastUtils.show(ErrorCodeMessageResolver.resolve((BusinessException) obj, getActivity()));
                                }
                            }
                        }
                    });
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Skipped entirely for the oem app type. It accepts two JSON forms: "thirdQRCodeLogin" with a
     * non-empty loginCode, which logs in directly, and "qrCodeLogin" with a non-empty code, which
     * goes through the server check below.
     */
    private boolean handleLoginQrResult(final String result) {
        if (LocalConfig.Companion.getLocalConfig().getAppType2() == AppType.oem) {
            return false;
        }
        try {
            JsonObject element = new Gson().fromJson(result, JsonObject.class);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            if (TextUtils.equals(map.get("type"), "thirdQRCodeLogin") && !TextUtils.isEmpty(map.get("loginCode"))) {
                finishThirdPartyLogin(map.get("clientId"), map.get("clientType"), map.get("loginCode"), map.get("state"));
                Logger.debug("thirdQRCodeLogin", "clientId: " + map.get("clientId") + ", clientType: " + map.get("clientType"));
                return true;
            } else if (!TextUtils.equals(map.get("type"), "qrCodeLogin") || TextUtils.isEmpty(map.get("code"))) {
                return false;
            } else {
                boolean isFromHomePage = false;
                boolean isFromMePage = false;
                Bundle bundle = getArguments();
                // Code login is allowed only from the home or me-tab scan entry. From any other
                // entry the code is still consumed (returns true), so the later handlers never see
                // it.
                if (bundle != null && TextUtils.equals(ScanSupportPage.homePageScan.name(), bundle.getString(ScanArgs.KEY_PAGE))) {
                    isFromHomePage = true;
                }
                if (bundle != null && TextUtils.equals(ScanSupportPage.meTabPage.name(), bundle.getString(ScanArgs.KEY_PAGE))) {
                    isFromMePage = true;
                }
                if (!(isFromHomePage || isFromMePage)) {
                    scannerView.restartScan();
                    showToast(R.string.unable_to_recognize_qr_code);
                    return true;
                }
                final String loginCode = map.get("code");
                final String clientType = map.get("clientType");
                postStepBackEvent();
                // On what == 1, msg.obj is a status string. "expire", "login", "cancel" and
                // "scanned" all show the expiry toast and resume scanning; any other status opens
                // the login confirmation page with the code and client type. A failed call
                // restarts scanning and shows a business error if one is attached.
                DeviceAddModel.getInstance().loginByCode(loginCode, new ReportingHandler() {
                    @Override
                    public void onMessage(Message msg) {
                        if (isViewActive()) {
                            postStepForwardEvent();
                            if (msg.what == 1) {
                                String status = (String) msg.obj;
                                if (TextUtils.equals(status, "expire") || TextUtils.equals(status, "login") || TextUtils.equals(status, "cancel") || TextUtils.equals(status, "scanned")) {
                                    showToast(R.string.homepage_scan_qrcode_expire_toast);
                                    scannerView.restartScan();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(LoginArgs.KEY_CODE, loginCode);
                                    bundle.putString("TYPE", clientType);
                                    ConfigManager.Companion.getInstance().openPage(getActivity(), bundle);
                                }
                            } else {
                                scannerView.restartScan();
                                Object obj = msg.obj;
                                if (obj instanceof BusinessException) {
                                    BusinessException businessExceptionError = (BusinessException) obj;
                                    showToast(ErrorCodeMessageResolver.resolve(businessExceptionError, getActivity()));
                                }
                            }
                        }
                    }
                });
                return true;
            }
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds the app language unless the text already has a "lan=" parameter. For example,
     * "host/page" becomes "host/page?lan=<language>" and "host/page?a=1" becomes
     * "host/page?a=1&lan=<language>". Empty input gives "".
     */
    private String appendLanguageParam(String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        if (result.contains("lan=")) {
            return result;
        }
        String strsuffix;
        if (result.contains("?")) {
            strsuffix = "&lan=";
        } else {
            strsuffix = "?lan=";
        }
        String lang = ProviderLocator.getAppProvider().getAppLanguage();
        return result + strsuffix + lang;
    }

    /**
     * Picks "&" when the URL already has a query and "?" otherwise. An empty URL gives "", so
     * nothing is joined to it.
     */
    private String getUrlSeparator(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.contains("?") ? "&" : "?";
    }

    /**
     * Collects device id, product id, share id and the Bluetooth flag, then always starts the
     * account check with whatever it has; any field it cannot read stays "" or false.
     */
    public void goApplyShareCodePage(String jsonInfo) {
        Logger.instance.debug("goApplyShareCodePage - shareInfo: " + jsonInfo);
        String deviceId = "";
        String productId = "";
        String sharedId = "";
        boolean isDeviceBluetooth = false;
        try {
            ShareCodeJSONInfo shareCodeInfo = null;
            if (!TextUtils.isEmpty(jsonInfo)) {
                shareCodeInfo = JSON.parseObject(jsonInfo, ShareCodeJSONInfo.class);
            }
            // The manual split runs only when parsing returns null. A parse exception jumps to the
            // catch block instead, leaving the ids empty and productId unset.
            if (shareCodeInfo != null) {
                deviceId = shareCodeInfo.getDeviceId();
                sharedId = shareCodeInfo.getSharedId();
                productId = shareCodeInfo.getProductId();
                isDeviceBluetooth = shareCodeInfo.isDeviceBluetooth();
            } else {
                // Worked example: for {"sharedId":"abc","deviceId":"d1"} the outer braces are
                // dropped and the comma split gives "\"sharedId\":\"abc\"". indexOf gives 1, plus
                // 8 plus 3 lands on index 12, the 'a', and the end bound drops the last quote,
                // giving "abc".
                for (String str : jsonInfo.substring(1, jsonInfo.length() - 1).split(",")) {
                    // skip the key's closing quote, the colon and the value's opening quote
                    if (str.contains("sharedId")) {
                        sharedId = str.substring(str.indexOf("sharedId") + "sharedId".length() + 3, str.length() - 1);
                    }
                    if (str.contains("deviceId")) {
                        deviceId = str.substring(str.indexOf("deviceId") + "deviceId".length() + 3, str.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("225650", "goApplyShareCodePage - Exception: " + e.getMessage());
        }
        AccountChecker.instance.getChecker().startAccountCheck(deviceId, "0", productId, "", getActivity(), sharedId, isDeviceBluetooth, null, false);
    }

    /**
     * Called back by the presenter. It records a finished successful scan before the loading page
     * appears.
     */
    @Override
    public void showLoadingDialog() {
        scanSucceeded = true;
        DeviceAddHelper.reportResult("success", CodeScanResult.end.name());
        DeviceAddNavigator.showLoadingPage(this);
    }

    /**
     * Shows the progress page and also resumes scanning underneath it.
     */
    @Override
    public void setProgress(int progress) {
        DeviceAddNavigator.setProgressPage(this, progress);
        scannerView.restartScan();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_scan;
    }

    /**
     * An empty message skips the toast, but scanning is resumed in every case.
     */
    @Override
    public void showToastMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        scannerView.restartScan();
    }

    @Override
    public void showToastResId(int msgId) {
        showToast(msgId);
        scannerView.restartScan();
    }

    /**
     * Each page open gets a fresh identify key from the helper's seed. It is recorded with empty
     * product and device ids until a scan fills them in.
     */
    @Override
    protected void initData2() {
        scanStartTime = System.currentTimeMillis();
        boolean z = true;
        String identifyKey = "codeIdentify" + DeviceAddHelper.nextSeed();
        DeviceAddHelper.setIdentifyKey(identifyKey);
        Logger.info("225650", "codeIdentify: " + identifyKey);
        DeviceAddHelper.recordDeviceCode(identifyKey, "", "");
        this.scanPresenter = new ScanPresenter(this);
        this.scanPresenter.onRefresh();
        // Me-scan mode needs arguments that are present and hold true; missing arguments mean home
        // mode.
        if (getArguments() == null || !getArguments().getBoolean("IS_ME_SCAN", false)) {
            z = false;
        }
        this.isMeScan = z;
        // Me scans set both the title and the icon at index 2. Home scans set only the title at
        // index 0, so the image keeps its layout default.
        if (this.isMeScan) {
            this.tipText.setText(this.titleResIds[2]);
            this.tipImage.setImageResource(this.iconResIds[2]);
            return;
        }
        this.tipText.setText(this.titleResIds[0]);
    }

    @Override
    public void onBack() {
        // Request code 1001 identifies the add-by-type result when it returns.
        DeviceAddNavigator.openAddTypeForResult(this, 1001);
    }

    /**
     * Marks the session successful with the end stage before the scan page is closed.
     */
    public void finishAddFlow() {
        scanSucceeded = true;
        DeviceAddHelper.reportResult("success", CodeScanResult.end.name());
        DeviceAddNavigator.finishScanPage(this);
    }

    @Override
    protected void bindViews(View view) {
        viewActive = true;
        scanPaused = false;
        this.scannerView = (DHScannerView) view.findViewById(R.id.dh_scanview);
        this.createTime = System.currentTimeMillis();
        this.scannerView.setHandleDecodeResuleListener(this);
        this.albumButton = (ImageButton) view.findViewById(R.id.album_btn);
        this.tipText = (TextView) view.findViewById(R.id.sacn_tip_text);
        this.tipImage = (ImageView) view.findViewById(R.id.sacn_tip_image);
        this.albumButton.setOnClickListener(this);
        this.lightButton = (ImageButton) view.findViewById(R.id.light_btn);
        this.lightButton.setOnClickListener(this);
        // Clears any code parameter left over from an earlier scan session.
        DeviceAddHelper.setCodeParam("");
        view.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Leaves the add flow, then reports a failure only if no scan has succeeded. If
                // one has, it resets the shared flag so the next session starts unsuccessful.
                if (getActivity() != null) {
                    ((DeviceAddActivity) getActivity()).exitAddFlow();
                    if (!ScanFragment.scanSucceeded) {
                        DeviceAddActivity.failReason = "codeScan";
                        DeviceAddHelper.reportResult("fail", CodeScanResult.model.name());
                    } else {
                        ScanFragment.scanSucceeded = false;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The scanner's dark-scene callback may turn on the flashlight; see resumeScanAfterDelay.
        this.scannerView.setOnDarkListener(() -> resumeScanAfterDelay());
        this.scannerView.setOnScanTimeListener(time -> {
            lastScanTime = time;
            return null;
        });
        this.addByTypeTextView = (TextView) view.findViewById(R.id.add_by_type_tv);
        // The add-by-type entry is GONE (8) unless a product check is active, in which case it is
        // VISIBLE (0).
        this.addByTypeTextView.setVisibility(!DeviceAddModel.getInstance().needsPidCheck() ? 8 : 0);
        this.addByTypeTextView.setOnClickListener(this);
    }

    /**
     * Reopens device confirmation from the model's stored info. A null default communication is
     * passed on as "".
     */
    @Override
    public void onRetry() {
        DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceInfo();
        DeviceAddNavigator.openDeviceConfirm(deviceAddInfo.getDeviceModelPic(), deviceAddInfo.getBindStatus(), true, deviceAddInfo.getDeviceSn(), deviceAddInfo.getProductId(), TextUtils.isEmpty(deviceAddInfo.getDefaultCommunication()) ? "" : deviceAddInfo.getDefaultCommunication(), this);
    }

    /**
     * Turning the light off by hand sets suppressScan, which keeps automatic dark-scene lighting
     * off until the next onStart.
     */
    public void toggleLight() {
        if (this.lightOn) {
            this.suppressScan = true;
        }
        this.lightOn = !this.lightOn;
        this.scannerView.setFlashlight(this.lightOn);
        this.lightButton.setImageResource(this.lightOn ? R.drawable.common_light_on : R.drawable.common_light_n);
    }

    @Override
    public void onScanResult(final String result, byte[] bytes, int width, int height) {
        // Results arriving while the view is inactive, for example after onDestroyView, are
        // dropped without restarting the scanner.
        if (isViewActive()) {
            if (TextUtils.isEmpty(result)) {
                this.scannerView.restartScan();
                return;
            }
            // Link results are split on single spaces, and part 0 (the link itself) is never read.
            // For example, "http…/x P1 SN1 SC1" gives 4 parts: product id P1, SN SN1 and sc SC1.
            if (result.trim().startsWith("http")) {
                String[] qrCodeResults = result.split(" ");
                // A single-part link in the base app goes to the supported-URL check. Otherwise 2,
                // 3 or 4 parts fill product id, then SN, then sc, and any other count (a single
                // part in other apps, or 5 and more) shows the invalid-SN toast.
                if (!AppConfigProvider.getInstance().isBaseType() || qrCodeResults.length != 1) {
                    if (qrCodeResults.length == 2) {
                        DeviceAddModel.getInstance().getDeviceInfo().setProductId(qrCodeResults[1]);
                        goAddDevice();
                    } else if (qrCodeResults.length == 3) {
                        DeviceAddModel.getInstance().getDeviceInfo().setProductId(qrCodeResults[1]);
                        DeviceAddModel.getInstance().getDeviceInfo().setDeviceSn(qrCodeResults[2]);
                        goAddDevice();
                    } else if (qrCodeResults.length == 4) {
                        DeviceAddModel.getInstance().getDeviceInfo().setProductId(qrCodeResults[1]);
                        DeviceAddModel.getInstance().getDeviceInfo().setDeviceSn(qrCodeResults[2]);
                        DeviceAddModel.getInstance().getDeviceInfo().setSc(qrCodeResults[3]);
                        goAddDevice();
                    } else {
                        showToastResId(R.string.add_device_invalid_sn_tip1);
                    }
                } else if (DeviceAddHelper.isSupportedUrl(result.trim())) {
                    // The opened link gets the app language appended by appendLanguageParam.
                    ActionHelper.doAction(getActivity(), appendLanguageParam(result));
                } else {
                    showToast(R.string.unable_to_recognize_qr_code);
                    this.scannerView.restartScan();
                }
            } else {
                // The handlers run in this order and the first to return true wins; each one
                // parses the text as JSON again. Only when all four decline does the text reach
                // the fallbacks below.
                if (!handleApLinkageResult(result) && !handleLoginQrResult(result) && !handleMeltaLixResult(result) && !handleTvScanResult(result)) {
                    if (this.isMeScan) {
                        showToast(R.string.user_scan_qrcode_correct_toast);
                        this.scannerView.restartScan();
                    } else if (result.contains("sharedId") || result.contains("functions")) {
                        goApplyShareCodePage(result);
                    } else {
                        Logger.debug("28140", "result : " + result);
                        // Resets the shared device info and device code so fields from an earlier
                        // scan do not carry into this one.
                        DeviceAddModel.getInstance().resetDeviceInfo();
                        DeviceAddHelper.setDeviceCode(null);
                        // When the host activity was opened with a "device_param" extra, it
                        // becomes the gateway SN, and the device-detail flag is copied with it.
                        if (!(getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null)) {
                            Bundle bundle = getActivity().getIntent().getExtras();
                            String param = bundle.getString("device_param");
                            boolean isDeviceDetail = bundle.getBoolean("is_device_detail_param");
                            if (!TextUtils.isEmpty(param)) {
                                DeviceAddInfo.GatewayInfo gatewayInfo = new DeviceAddInfo.GatewayInfo();
                                gatewayInfo.setSn(param);
                                DeviceAddModel.getInstance().getDeviceInfo().setGatewayInfo(gatewayInfo);
                                DeviceAddModel.getInstance().getDeviceInfo().setDeviceDetail(isDeviceDetail);
                            }
                        }
                        final DeviceInfoResult deviceInfoResult2 = this.scanPresenter.loadInfo(result, "");
                        final String deviceId = deviceInfoResult2.getDeviceId().trim();
                        final String productId = deviceInfoResult2.getProductId().trim();
                        final String sn = deviceInfoResult2.getSn().trim();
                        deviceInfoResult2.getType();
                        boolean fromMePageScan = false;
                        Bundle bundle2 = getArguments();
                        if (bundle2 != null && TextUtils.equals(ScanSupportPage.meTabPage.name(), bundle2.getString(ScanArgs.KEY_PAGE))) {
                            fromMePageScan = true;
                        }
                        // In the base app, a preview code needs "PREVIEW" in the text plus a
                        // non-empty SN, token and preview code. Me-page scans reject it; otherwise
                        // the presenter is told whether the text also contains "NOCODEPREVIEW",
                        // which itself contains "PREVIEW".
                        if (LocalConfig.Companion.getLocalConfig().getAppType2() == AppType.base) {
                            String user = deviceInfoResult2.getToken().trim();
                            String verifycode = deviceInfoResult2.getPreviewCode().trim();
                            if (result.contains("PREVIEW") && !TextUtils.isEmpty(sn) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(verifycode)) {
                                if (fromMePageScan) {
                                    showToast(R.string.user_scan_qrcode_correct_toast);
                                    this.scannerView.restartScan();
                                    return;
                                }
                                this.scanPresenter.onUpdate(sn, user, verifycode, result.contains("NOCODEPREVIEW"));
                                return;
                            }
                        }
                        Logger.info("225650", "codeIdentify" + DeviceAddHelper.getDeviceCode());
                        // Records the code under the current device code key, now together with
                        // the parsed product and device ids.
                        DeviceAddHelper.recordDeviceCode(DeviceAddHelper.getDeviceCode(), productId, deviceId);
                        // A parsed SN goes straight to goAddDevice. Without one, an active product
                        // check asks for confirmation before saving; otherwise the device id must
                        // pass isValidDeviceSn before it is saved.
                        if (!TextUtils.isEmpty(sn)) {
                            goAddDevice();
                        } else if (DeviceAddModel.getInstance().needsPidCheck()) {
                            DialogHelper.showDialog(requireActivity(), new Consumer<DialogBuilder, Unit>() {
                                private Unit onCancel(DialogResult it) {
                                    scannerView.restartScan();
                                    return null;
                                }

                                private Unit onContinue(String qrcode, String deviceId, DeviceInfoResult dResult, DialogResult it) {
                                    DeviceAddHelper.setDeviceCode(qrcode);
                                    DeviceAddHelper.prepareAddDevice();
                                    scanPresenter.saveDevice(deviceId, dResult.getProductId(), qrcode);
                                    return null;
                                }

                                @Override
                                public Unit invoke(DialogBuilder builder) {
                                    builder.setTitle(ScanFragment.this.getString(R.string.common_notice)).setMessage(ScanFragment.this.getString(R.string.homepage_add_device_pid_inconsistent_popup)).setCancelable(false).setButtons(new BaseMessageDialog.DialogButton[]{DialogHelper.createButton(ScanFragment.this.getResources().getString(R.string.common_cancel), it -> onCancel(it)), DialogHelper.createButton(ScanFragment.this.getResources().getString(R.string.add_device_5g_wifi_continue), it -> onContinue(result, deviceId, deviceInfoResult2, it))});
                                    return null;
                                }
                            });
                        } else {
                            // The raw text becomes the device code before validation, so it is
                            // kept even when the id is rejected.
                            DeviceAddHelper.setDeviceCode(result);
                            if (!isValidDeviceSn(deviceId)) {
                                showStatus(false, false, deviceInfoResult2.getProductId(), deviceInfoResult2.getDeviceId());
                                // Set even though this path reports a failure, so the back button
                                // resets the flag instead of reporting a second failure.
                                scanSucceeded = true;
                                DeviceAddActivity.failReason = "codeScan";
                                CodeScanResult model = CodeScanResult.model;
                                DeviceAddHelper.reportResult("fail", model.name());
                                DeviceAddHelper.DeviceAddStatus.reportStatus(model.name());
                                return;
                            }
                            DeviceAddHelper.prepareAddDevice();
                            this.scanPresenter.saveDevice(deviceId, deviceInfoResult2.getProductId(), result);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showStatus(boolean isSuccess, boolean isSimple, String productId, String sn) {
        if (isSuccess || isSimple) {
            scanSucceeded = true;
            DeviceAddHelper.reportResult("success", CodeScanResult.end.name());
        }
        DeviceAddNavigator.showStatusPage(this, isSuccess, isSimple, productId, sn, true);
    }

    @Override
    public void showCount(int count) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 (the album picker) with RESULT_OK (-1) and a returned image URI goes on
        // to decoding.
        if (requestCode != 10 || resultCode != -1 || data.getData() == null) {
            return;
        }
        try {
            // The decoded text is fed to onScanResult as if the camera had read it, with no frame
            // bytes and zero size. A decode failure, whether reported or thrown, shows the same
            // error toast.
            new ImageDecodeTask(data.getData(), new DecodeCallback() {
                @Override
                public void onDecoded(Result result) {
                    onScanResult(result.getText(), null, 0, 0);
                }

                @Override
                public void onDecodeFailed() {
                    ScanFragment.this.showToast(R.string.device_add_scan_error);
                }
            }).run();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.device_add_scan_error);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.light_btn == i) {
            toggleLight();
        } else if (R.id.album_btn == i) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.PICK");
            intent.setType("image/*");
            // Request code 10 is what onActivityResult checks for the picked image.
            startActivityForResult(intent, 10);
        } else if (i == R.id.add_by_type_tv) {
            DeviceAddNavigator.navigateAddByType(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static scan time left over from a previous instance.
        lastScanTime = 0;
    }

    @Override
    public void showPair(String productId, String deviceName) {
    }

    @Override
    public void onNoDevice() {
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.CAMERA);
    }

    @Override
    public void showHint() {
        DeviceAddNavigator.showHintPage(this);
    }

    @Override
    public void hideHint() {
        DeviceAddNavigator.hideHintPage(this);
    }

    @Override
    public void showError() {
        // The tip dialog appears only while the "show_add_box_tip" preference is false. Closing it
        // finishes the flow, and when the tip is skipped the flow finishes at once.
        if (!PreferenceStore.getInstance(getActivity()).getBoolean("show_add_box_tip")) {
            AddBoxTipDialog diaLog = new AddBoxTipDialog();
            diaLog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishAddFlow();
                }
            });
            diaLog.show(getActivity().getSupportFragmentManager(), AddBoxTipDialog.class.getName());
            return;
        }
        finishAddFlow();
    }

    @Override
    public void showMessage(String msg) {
        showLoading(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only once initData2 has run, hence the null check.
        if (this.scanPresenter != null) {
            this.scanPresenter.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewActive going false makes the handler callbacks above stop acting on late replies
        // through isViewActive.
        this.scannerView.release();
        viewActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera and forces the light and its icon off, but leaves suppressScan as it
        // is.
        this.scannerView.stopScan();
        this.lightOn = false;
        this.scannerView.setFlashlight(false);
        this.lightButton.setImageResource(R.drawable.common_light_n);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning restarts each time the fragment resumes, including on return from the album
        // picker or a dialog.
        this.scannerView.restartScan();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables automatic dark-scene lighting that toggleLight may have suppressed.
        this.suppressScan = false;
    }

    /**
     * Looks up the page URL by type; an unknown type gives "". The given map is changed in place:
     * lan, appId and projectId (the H5 host) are added, replacing any scanned values under those
     * keys.
     */
    public String buildVipPageUrl(String pageName, Map<String, String> parames) {
        LocalConfig.LocalConfigProvider localConfigProvider = LocalConfig.Companion;
        String url = localConfigProvider.getLocalConfig().getUrlByType(pageName);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (parames == null) {
            parames = new HashMap<>();
        }
        parames.put("lan", ProviderLocator.getAppProvider().getAppLanguage());
        parames.put("appId", localConfigProvider.getLocalConfig().getAppId());
        parames.put("projectId", localConfigProvider.getLocalConfig().getH5Host());
        // External URLs carry all parameters as one JSON "ext" value after fixed debug and unpack
        // flags. Internal URLs get each entry as its own query pair.
        if (!DeviceAddHelper.isInternalUrl(url)) {
            return url + getUrlSeparator(url) + "debug=false&unpack=true&ext=" + JsonUtil.toJson(parames);
        }
        // The separator is recomputed on each pass, so the first pair joins with "?" (unless the
        // URL already had a query) and the rest with "&". For example, "page" with lan=en becomes
        // "page?lan=en&…". The HashMap decides the key order.
        for (String key : parames.keySet()) {
            url = url + getUrlSeparator(url) + key + "=" + parames.get(key);
        }
        return url;
    }
}
