/*
 * Displays the outcome of a Wi-Fi check passed in as a serialized WifiCheckInfo. It grades delay
 * and scaled throughput against fixed thresholds and marks slow values in red. A missing
 * RESULT_INFO key redirects to the failure page, while a present but null value shows a
 * no-connection view with dashes. When the result is weak and Wi-Fi is connected, the user can
 * enter a router name, which is uploaded before the activity closes; otherwise the OK button
 * simply finishes the activity.
 */
package com.mm.lc.wificheck;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lc.base.ui.LCFragment;
import com.mm.android.lc.wificheck.R;
import com.mm.lc.wificheck.entry.WifiCheckInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen;

import java.math.BigDecimal;

import app.wificheck.WifiCheckApi;

import handler.ReportingHandler;

import logging.AppLogger;

import wifi.WifiHelper;

@SensorsDataTrackAppViewScreen
public class WifiCheckResultFragment extends LCFragment implements View.OnClickListener {
    private ImageView resultImage;
    private TextView tipText;
    private TextView delayText;
    private TextView uploadSpeedText;
    private TextView downloadSpeedText;
    private EditText routerNameInput;
    private RelativeLayout weakSignalLayout;
    /**
     * Set only by showResult when any threshold is missed; the OK handler reads it to decide
     * whether to upload the router name.
     */
    private boolean isWeakSignal = false;

    public static WifiCheckResultFragment newInstance(Bundle bundle) {
        WifiCheckResultFragment fragment = new WifiCheckResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViews(view);
        // bindViews must run first because showResult writes into the views it looks up.
        showResultFromArguments();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_wifi_check_result;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {

            // The router name is sent only for a weak result, while Wi-Fi is still connected and
            // the trimmed input is non-empty. Every path, including both upload callbacks, ends by
            // finishing the host activity.
            if (isWeakSignal && WifiHelper.isConnected()) {//报告本地路由器的信息
                String wifiName = routerNameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(wifiName)) {
                    WifiCheckApi.getInstance().uploadRouterInfo(wifiName, new ReportingHandler() {
                        @Override
                        public void onSystemMessage(Message msg) {
                            super.onSystemMessage(msg);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }

                        }

                        @Override
                        public void onMessage(Message msg) {
                            // what 1 is logged as success; any other code still closes the screen.
                            if (msg.what == 1) {
                                AppLogger.INSTANCE.log("WifiCheckResultFragment", "report-Router-type is success");
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showResultFromArguments() {
        Bundle arguments = getArguments();
        // showResultPage in WifiCheckingFragment puts this key even when its value is null, which
        // leads to the no-connection view; only a missing key falls through to the failure page.
        if (arguments != null && arguments.containsKey("RESULT_INFO")) {
            WifiCheckInfo result = (WifiCheckInfo) arguments.get("RESULT_INFO");
            showResult(result);
        } else {
            showFailedFragment();
        }
    }

    private void showFailedFragment() {
        WifiCheckFailedFragment fragment = WifiCheckFailedFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        setSlideAnimations(transaction);
        transaction.replace(R.id.content, (Fragment) fragment);
        transaction.commitAllowingStateLoss();

    }

    public void bindViews(View root) {
        TextView okButton = root.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        resultImage = root.findViewById(R.id.iv_pic);
        tipText = root.findViewById(R.id.tv_tip);
        delayText = root.findViewById(R.id.connect_delay);
        uploadSpeedText = root.findViewById(R.id.upload);
        downloadSpeedText = root.findViewById(R.id.download);
        routerNameInput = root.findViewById(R.id.et_router_name);
        String hint = getResources().getString(R.string.wifi_check_router_input);
        // The hint gets a 14 dp size regardless of the field's own text size.
        setSizedHint(routerNameInput, hint, 14);
        weakSignalLayout = root.findViewById(R.id.rl_wifi_weak_show);
    }

    public void setSizedHint(EditText text, String hint, int size) {
        SpannableString ss = new SpannableString(hint);
        // The true flag makes the size density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setHint(new SpannedString(ss));
    }

    private void showResult(WifiCheckInfo wifiCheckInfo) {
        if (wifiCheckInfo == null) {
            resultImage.setImageResource(R.drawable.wificheck_img_fail);
            tipText.setText(R.string.mine_tools_wifi_check_disconnect);
            delayText.setText("-");
            uploadSpeedText.setText("-");
            downloadSpeedText.setText("-");
        } else {
            int delay = wifiCheckInfo.getConnSpeed();
            // Both speeds are multiplied by 8 before any threshold check or formatting, so the b/s
            // units from formatSpeed apply to the scaled value.
            double uploadSpeed = wifiCheckInfo.getUpLoadSpeed() * 8;
            double downloadSpeed = wifiCheckInfo.getDownLoadSpeed() * 8;
            // The result is weak if delay exceeds 100, upload is under 3,145,728 or download is
            // under 524,288 after scaling. For example, a reported download of 50,000 becomes
            // 400,000, which is below 524,288, so the page switches to the warning state.
            if ((delay > 100) || (uploadSpeed < 3 * 1024 * 1024) || (downloadSpeed < 0.5 * 1024 * 1024)) {
                // critical
                if (delay > 100 || delay <= 0) {
                    delayText.setTextColor(0xffff0000);
                }
                if (downloadSpeed < 0.5 * 1024 * 1024) {
                    downloadSpeedText.setTextColor(0xffff0000);
                }
                if (uploadSpeed < 3 * 1024 * 1024) {
                    uploadSpeedText.setTextColor(0xffff0000);
                }
                // The router input area appears only while Wi-Fi is connected.
                weakSignalLayout.setVisibility(WifiHelper.isConnected() ? View.VISIBLE : View.GONE);

                resultImage.setImageResource(R.drawable.wificheck_img_fail);
                tipText.setText(R.string.mine_tools_wifi_check_warning);
                isWeakSignal = true;
            } else {
                // ok
                resultImage.setImageResource(R.drawable.wificheck_img_success);
                tipText.setText(R.string.mine_tools_wifi_check_good);
                weakSignalLayout.setVisibility(View.GONE);
            }
            // Text is set after the branch, so weak and good results use the same formatting and
            // differ only in colour, image and tip.
            delayText.setText(delay + "ms");
            uploadSpeedText.setText(formatSpeed(uploadSpeed));
            downloadSpeedText.setText(formatSpeed(downloadSpeed));
        }
    }


    /**
     * Picks the largest unit the value strictly exceeds (1024, 1024² or 1024³), divides by it,
     * rounds half-up to two decimals and appends the unit. For example, 3,500,000 gives 3.34Mb/s.
     * A value that rounds to a whole number, such as 2,097,152, prints as 2.0 and is padded to
     * 2.00Mb/s, while 1.5 stays 1.5Mb/s.
     */
    private String formatSpeed(double value) {
        String speed = "b/s";
        if (value > 1024 * 1024 * 1024) {
            value = value / (double) (1024 * 1024 * 1024);
            speed = "Gb/s";
        } else if (value > 1024 * 1024) {
            value = value / (double) (1024 * 1024);
            speed = "Mb/s";

        } else if (value > 1024) {
            value = value / 1024;
            speed = "Kb/s";

        }
        BigDecimal b = new BigDecimal(value);
        value = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (("" + value).endsWith(".0")) {
            return value + "0" + speed;
        }

        return value + speed;
    }

    private static void setSlideAnimations(FragmentTransaction transaction) {
        transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out);
    }

}
