/*
 * Runs the security-check wait screen of device add, playing a scan-line animation and a countdown
 * while a presenter drives the connection. initData2 picks SoftApPresenter when the device is a
 * SoftAP device, the current add type is SOFTAP and the bind config contains "scanOptimization";
 * otherwise it picks DefaultPresenter. It then calls onDisconnect and forwards any pending hotspot
 * client connection. Each ConnectStateView callback navigates and then calls resetTimers, which
 * calls the presenter's onConnect and stops the countdown. On countdown timeout the screen reports
 * a failed bind and starts the next step with request code 5001.
 */
package com.mm.android.deviceaddmodule.p_init;

import app.view.ConnectCallback;
import app.view.ConnectStateView;

import logging.Logger;

import presenter.SoftApPresenter;
import presenter.DefaultPresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.business.ui.CircleCountDownView;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.iotdeviceadd.DeviceFailDesc;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

public class SecurityCheckFragment extends BaseDevAddFragment implements ConnectStateView, CircleCountDownView.CountDownListener {
    ImageView scanLine;
    CircleCountDownView countDownView;
    TranslateAnimation scanAnimation;
    ConnectCallback presenter;
    long startTime;

    /**
     * Called by every navigation callback, by goToNextStep and by onDestroyView; it needs
     * presenter and countDownView set, so initData2 and bindViews must have run.
     */
    private void resetTimers() {
        presenter.onConnect();
        countDownView.stop();
    }

    private boolean isSoftApOptimized() {
        DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        // All three conditions must hold; if any one fails, initData2 uses DefaultPresenter.
        return DeviceAddHelper.isSoftApDevice(deviceAddInfo) && DeviceAddInfo.DeviceAddType.SOFTAP.equals(deviceAddInfo.getCurDeviceAddType()) && deviceAddInfo.getBindProcessConfig().contains("scanOptimization");
    }

    public static SecurityCheckFragment newInstance() {
        SecurityCheckFragment fragment = new SecurityCheckFragment();
        // An empty Bundle is attached so getArguments returns non-null even though no keys are
        // set.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void showWait() {
        DeviceAddNavigator.navigateNext(this);
        resetTimers();
    }

    @Override
    public void hideWait() {
        DeviceAddNavigator.navigateBack(this);
        resetTimers();
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
        DeviceAddNavigator.navigateWithNetInfo(this, netInfo);
        resetTimers();
    }

    @Override
    public void setConnected(boolean connected) {
        DeviceAddNavigator.navigateConnected(this, connected);
        resetTimers();
    }
    public void goToNextStep() {
        DeviceAddNavigator.startForResult(SecurityCheckFragment.this, 5001);
        resetTimers();
    }
    @Override
    public void onCountDownFinish() {
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_security_check;
    }

    @Override
    public void onTimeout() {
        // The report is skipped when there is no device-add info, but the failure status, the
        // presenter call and the navigation below still run; elapsed time is measured from
        // DeviceAddHelper.startTime, not this fragment's startTime field.
        if (DeviceAddModel.getInstance().getDeviceAddInfo() != null)
            DeviceAddHelper.reportDeviceAdd(false, "PwdInput", "deviceBind",
                "", "deviceBind",
                String.valueOf(System.currentTimeMillis() - DeviceAddHelper.startTime), DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceSn(),
                DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceModel(),
                DeviceAddModel.getInstance().getDeviceAddInfo().getCurConfigMode(),
                9);
        DeviceAddHelper.DeviceAddStatus.reportFail(DeviceFailDesc.security_timeout.name());
        // onConnect runs here and again inside goToNextStep through resetTimers.
        presenter.onConnect();
        goToNextStep();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and calls onConnect when the view is destroyed.
        resetTimers();
    }

    @Override
    protected void initData2() {
        if (isSoftApOptimized()) {
            DeviceAddHelper.DeviceAddStatus.logStatus("[B,SoftAp_B]");
            presenter = new SoftApPresenter(this);
        } else {
            DeviceAddHelper.DeviceAddStatus.logStatus("[A,SoftAp_B]");
            presenter = new DefaultPresenter(this);
        }
        presenter.onDisconnect();

        DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        String clientConnect = DeviceAddHelper.getClientConnect();
        // Only a non-empty client-connect value is forwarded, as a successful connection with code
        // 0; clearClientConnect is then called.
        if (deviceAddInfo != null && !TextUtils.isEmpty(clientConnect)) {
            Logger.info("225650", "Hotspot connected, clientConnect" + clientConnect);
            DeviceAddHelper.notifyConnect(true, 0, clientConnect, "",
                    "", deviceAddInfo);
            DeviceAddHelper.clearClientConnect("");
        }
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void bindViews(View view) {
        scanLine = (ImageView) view.findViewById(R.id.scan_line);
        countDownView = (CircleCountDownView) view.findViewById(R.id.countdown_view);
        // The listener is set before start, so the countdown's finish and timeout calls reach this
        // fragment.
        countDownView.setCountDownListener(this);
        countDownView.start();
        // The X position stays fixed; vertically the line moves from 20% to 70% of the parent's
        // height.
        scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.2F,
                Animation.RELATIVE_TO_PARENT, 0.7F);
        scanAnimation.setDuration(1500);
        // -1 is Animation.INFINITE and, below, 2 is Animation.REVERSE, so the line sweeps down and
        // back up, 1.5 seconds each way, until the view goes away.
        scanAnimation.setRepeatCount(-1);
        scanAnimation.setRepeatMode(2);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(scanAnimation);
        startTime = System.currentTimeMillis();
    }
}
