/*
 * Last hub pairing guide page. It shows the result tip, image and confirm text from the
 * DeviceAddModel introduction info, and relabels the next button as complete. Completing posts a
 * hub-mode-complete business event and then a finish-device-add bind event on the default
 * EventBus. The help tip instead clears the activity's fragment back stack.
 */
package com.mm.android.deviceaddmodule.p_ap.hubap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lc.btl.image.impl.util.ImageLoader2;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.ImageLoadConfig;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;

import events.BindEvent;

import org.greenrobot.eventbus.EventBus;

public class HubapGuide3Fragment extends BaseTipFragment {

    public static HubapGuide3Fragment newInstance() {
        HubapGuide3Fragment fragment = new HubapGuide3Fragment();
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

        // These keys differ from the second page; a null info or an empty value leaves the
        // matching view as bound.
        DeviceIntroductionInfo devIntroductionInfo = DeviceAddModel.getInstance().getDeviceAddInfo().getDevIntroductionInfo();

        if (devIntroductionInfo != null) {

            String connectText = devIntroductionInfo.getStrInfos().get("HUBModeResultIntroduction");
            String connectImage = devIntroductionInfo.getImageInfos().get("HUBModeResultPromptImage");
            String helpText = devIntroductionInfo.getStrInfos().get("HUBModeConfirmIntroduction");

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
        helpTip.setVisibility(View.VISIBLE);
        // The next button keeps its click handling and only its label changes, so pressing it runs
        // onNextClick below.
        nextButton.setText(R.string.common_complete);
    }

    @Override
    protected void onHelpTipClick() {
        if (getActivity() != null && getActivity().getSupportFragmentManager()!=null){
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, not
            // just this page.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onNextClick() {
        // Both events are skipped when the fragment has no activity, so a click after detaching
        // does nothing.
        if (getActivity()!=null){
            EventBus.getDefault().post(new BusinessEvent(BusinessEvent.HUB_MODE_COMPLETE));

            EventBus.getDefault().post(new BindEvent(BindEvent.FINISH_DEVICE_ADD));
        }
    }
}
