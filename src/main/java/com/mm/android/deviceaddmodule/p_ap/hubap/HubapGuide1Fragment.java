/*
 * First page of the hub pairing guide. It binds with its tip text, tip image, next button and help
 * tip hidden. Shortly after the activity is created, it passes the hub type argument to a
 * HubapGuide1Presenter through the TextCallback interface. This fragment is given to that
 * presenter as the ConnectView, whose showConnecting and showConnectResult reveal and fill the
 * page. Next leads to the second guide page, and the help tip opens a help page.
 */
package com.mm.android.deviceaddmodule.p_ap.hubap;

import app.view.ConnectView;
import app.view.TextCallback;

import presenter.HubapGuide1Presenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.lc.btl.image.impl.util.ImageLoader2;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.ImageLoadConfig;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;

public class HubapGuide1Fragment extends BaseTipFragment implements ConnectView {

    /**
     * Created in initData2, and it must already be set when the delayed runnable in
     * onActivityCreated fires, because that runnable calls it without a null check.
     */
    TextCallback presenter2;
    Handler handler;

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.MORE);
    }

    /**
     * The serial code is stored under device_param and the hub type under hub_type_param.
     */
    public static HubapGuide1Fragment newInstance(String deviceSnCode, String deviceType) {
        HubapGuide1Fragment fragment = new HubapGuide1Fragment();
        Bundle args = new Bundle();
        args.putString("device_param", deviceSnCode);
        args.putString("hub_type_param", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showConnecting() {
        // Shows the three views that bindViews hid; the help tip stays hidden until
        // showConnectResult receives non-empty help text.
        tipText.setVisibility(View.VISIBLE);
        tipImage.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        initView(mRootView);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            handler = new Handler();
            // The presenter call is deferred by 100 ms and skipped if the fragment was destroyed
            // in the meantime; with no arguments bundle, nothing is posted at all.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()){
                        presenter2.onText(getArguments().getString("hub_type_param"));
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void initData2() {
        super.initData2();
        presenter2 = new HubapGuide1Presenter(this);
    }

    @Override
    protected void bindViews(View mRootView) {
        super.bindViews(mRootView);
        helpTip.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        tipImage.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

    }

    @Override
    public void showConnectResult(String url,String tip,String helpTip) {
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.loadImage(url, ImageLoadConfig.getDefaultOptions(),tipImage);
        }
        if (!TextUtils.isEmpty(helpTip)) {
            this.helpTip.setVisibility(View.VISIBLE);
            this.helpTip.setText(helpTip);
        }
    }

    @Override
    protected void onHelpTipClick() {
        DeviceAddNavigator.goToHelpPage(HubapGuide1Fragment.this, 7004);
    }

    @Override
    protected void onNextClick() {
        DeviceAddNavigator.goToHubapGuide2Page(HubapGuide1Fragment.this);
    }
}
