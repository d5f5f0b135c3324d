/*
 * Second hub pairing guide page. It fills its tip text, tip image and help tip from the
 * introduction info held by the DeviceAddModel singleton, reading each by a fixed key. Next leads
 * to the third guide page, and the help tip opens a help page.
 */
package com.mm.android.deviceaddmodule.p_ap.hubap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lc.btl.image.impl.util.ImageLoader2;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.ImageLoadConfig;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;

public class HubapGuide2Fragment extends BaseTipFragment {

    public static HubapGuide2Fragment newInstance() {
        HubapGuide2Fragment fragment = new HubapGuide2Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void init() {
        initView(mRootView);
        initData();
    }

    @Override
    protected void initData2() {
        super.initData2();

        // When no introduction info is present, none of the three views is set and they stay as
        // bound.
        DeviceIntroductionInfo devIntroductionInfo = DeviceAddModel.getInstance().getDeviceAddInfo().getDevIntroductionInfo();

        if (devIntroductionInfo != null) {

            String connectText = devIntroductionInfo.getStrInfos().get("HubAccessoryModePairOperationIntroduction");
            String connectImage = devIntroductionInfo.getImageInfos().get("HubAccessoryModePairStatusImage");
            String helpText = devIntroductionInfo.getStrInfos().get("HubAccessoryModeResetGuideIntroduction");

            // Each value is applied only if non-empty, null included, so an absent entry leaves
            // that view unchanged.
            if (!TextUtils.isEmpty(connectText)) {
                tipText.setText(connectText);
            }
            if (!TextUtils.isEmpty(connectImage)) {
                ImageLoader2.loadImage(connectImage, ImageLoadConfig.getDefaultOptions(),tipImage);
            }
            if (!TextUtils.isEmpty(helpText)) {
                helpTip.setVisibility(View.VISIBLE);
                helpTip.setText(helpText);
            }
        }
    }

    @Override
    protected void bindViews(View mRootView) {
        super.bindViews(mRootView);
        // Unlike the first page, the help tip is visible from binding on, whether or not help text
        // is found.
        helpTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHelpTipClick() {
        DeviceAddNavigator.goToHelpPage(HubapGuide2Fragment.this, 7003);
    }

    @Override
    protected void onNextClick() {
        DeviceAddNavigator.goToHubapGuide3Page(HubapGuide2Fragment.this);
    }
}
