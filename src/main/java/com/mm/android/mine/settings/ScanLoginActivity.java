/*
 * Confirms or cancels a QR-code login on another client, using a login type and code passed in the
 * launch bundle. initParam reads both values, and afterViewBind picks the illustration and text
 * for the type and reports "scanned" to the server. The buttons then report "login" or "cancel".
 * Every report goes through submitScanLogin, which calls MineApi.updateLoginQrCodeInfo with a
 * loading indicator around the call, then closes the screen, shows a toast or opens a dialog
 * depending on the action and the response.
 */
package com.mm.android.mine.settings;

import app.host.DeviceAddApiHolder;
import app.http.MessageFailureInterceptor;
import app.mine.api.MineApi;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.constans.ScanSupportPage;
import com.lc.stl.http.HttpResponse;
import com.mm.android.mine.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import errors.ErrorMessages;

public class ScanLoginActivity extends LCActivity {
    private static final String PARAM_LOGIN_CODE = "scan_login_code";
    private static final String PARAM_LOGIN_TYPE = "TYPE";
    private String loginType;
    private String loginCode;
    private ImageView descImage;
    private TextView descText;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_scan_login;
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        // Either value is null when the bundle lacks its key; afterViewBind closes the screen in
        // that case.
        loginType = bundle.getString(PARAM_LOGIN_TYPE);
        loginCode = bundle.getString(PARAM_LOGIN_CODE);
    }


    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        descImage = findViewById(R.id.desc_img);
        descText = findViewById(R.id.desc_text);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void afterViewBind(View parent, Bundle savedInstanceState) {
        super.afterViewBind(parent, savedInstanceState);
        // Without both values there is nothing to report, so the screen closes before any request
        // is sent.
        if (TextUtils.isEmpty(loginType) || TextUtils.isEmpty(loginCode)) {
            finish();
            return;
        }
        // Types match case-sensitively, so "tv" is not "TV"; an unmatched type keeps the layout's
        // default image and text but still reports "scanned".
        if (TextUtils.equals(loginType, "phone")) {
            descImage.setImageResource(R.drawable.oauth_login_common_pic);
            descText.setText(R.string.homepage_pad_login_logging_into_pad);
        } else if (TextUtils.equals(loginType, "iotweb")) {
            descImage.setImageResource(R.drawable.oauth_login_common_pic);
            descText.setText(R.string.homepage_scan_qr_iot_platform);
        } else if (TextUtils.equals(loginType, "pc")) {
            descImage.setImageResource(R.drawable.oauth_login_common_pic);
            descText.setText(R.string.user_login_into_pc);
        } else if (TextUtils.equals(loginType, "TV")) {
            descImage.setImageResource(R.drawable.oauth_login_common_tv_pic);
            descText.setText(R.string.user_login_logging_into_tv);
        }
        // Tells the server the code was scanned as soon as the screen is shown, before the user
        // picks login or cancel.
        submitScanLogin(loginCode, "scanned");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Back and cancel both send "cancel" and close the screen at once, without waiting for the
        // server reply.
        if (i == R.id.iv_back) {
            submitScanLogin(loginCode, "cancel");
            finish();

        } else if (i == R.id.login_btn) {
            // Login leaves the screen open until the reply arrives; onSuccess closes it with a
            // toast, while onFailure keeps it open behind a dialog or toast.
            submitScanLogin(loginCode, "login");

        } else if (i == R.id.cancel_btn) {
            submitScanLogin(loginCode, "cancel");
            finish();

        }
        // This tracking call runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 提交扫码登录状态
     *
     * @param loginCode 扫码登录码
     * @param action    操作类型
     */
    private void submitScanLogin(String loginCode, String action) {
        // 请求服务器，更新扫码登录状态
        if (TextUtils.isEmpty(loginCode)) {
            // The same check runs in afterViewBind, but the click handlers also reach this method,
            // so it is repeated here.
            return;
        }
        MineApi.getInstance().updateLoginQrCodeInfo(loginCode, action, new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                showLoading();
            }

            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // A failed cancel still closes the screen, just as a successful one does.
                if (TextUtils.equals(action, "cancel")) {
                    finish();
                    return true;
                }

                // Codes 2037 and 2033 open a dialog whose positive button starts the scanner from
                // this activity; any other code shows the text ErrorMessages returns for it, and
                // every path returns true.
                if (2037 == response.code() || 2033 == response.code()) {
                    List<CommonDialogBtnInfo> btnInfoList = new ArrayList<>();
                    btnInfoList.add(CommonDialogBtnInfo.Companion.cancelButton(getString(R.string.common_cancel), null));
                    btnInfoList.add(CommonDialogBtnInfo.Companion.positiveButton(getString(R.string.homepage_pad_login_scan_again), f -> {
                        DeviceAddApiHolder.getDeviceAddApi().openScan(true, ScanSupportPage.homePageScan.name(), ScanLoginActivity.this);
                        return null;
                    }));
                    DialogHelper.show(ScanLoginActivity.this, (CommonDialogBuilder build) -> {
                        build.setTitle(getString(R.string.common_notice))
                                .setMessage(getString(R.string.homepage_scan_qrcode_expire_toast))
                                .setButtons(btnInfoList);
                        return null;
                    });

                } else {
                    showToast(ErrorMessages.getMessage(response.code()));

                }
                return true;
            }

            // A successful "scanned" report changes nothing on screen; only cancel and login close
            // it, and login also shows a success toast.
            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (TextUtils.equals(action, "cancel")) {
                    finish();
                } else if (TextUtils.equals(action, "login")) {
                    showToast(R.string.homepage_pad_login_suc_toast);
                    finish();
                }
            }
        });
    }
}
