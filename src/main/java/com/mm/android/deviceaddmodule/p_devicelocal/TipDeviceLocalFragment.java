/*
 * Shows a tip page for adding a device locally. It fills the base tip image and text from the
 * shared device-add model and turns the bottom button into a confirm action. On confirm it either
 * clears the back stack or leaves the add flow, then posts a confirmation event on EventBus.
 */
package com.mm.android.deviceaddmodule.p_devicelocal;

import events.BindEvent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.provider.ProviderLocator;

import com.lc.btl.image.impl.util.ImageLoader2;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.ImageLoadConfig;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;

import org.greenrobot.eventbus.EventBus;

public class TipDeviceLocalFragment
        extends BaseTipFragment
{
    public TipDeviceLocalFragment() {}
    
    /**
     * Attaches an empty Bundle, so getArguments() is non-null even though this page takes no
     * parameters.
     */
    public static TipDeviceLocalFragment newInstance()
    {
        TipDeviceLocalFragment localfragment = new TipDeviceLocalFragment();
        localfragment.setArguments(new Bundle());
        return localfragment;
    }
    
    @Override
    public void afterViewBind(View paramView, Bundle paramBundle)
    {
        super.afterViewBind(paramView, paramBundle);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }
    
    @Override
    protected void init()
    {
        initView(rootView);
        initData();
    }
    
    @Override
    protected void initData2()
    {
        super.initData2();
        DeviceIntroductionInfo localDeviceIntroductionInfo = DeviceAddModel.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // Without introduction info, the tip keeps whatever image and text are already shown. Each
        // of the two entries is applied only when it is non-empty, so a missing image does not
        // stop the text from being set, and the reverse.
        if (localDeviceIntroductionInfo != null)
        {
            String str1 = (String)localDeviceIntroductionInfo.getImageInfos().get("LocationOperationImages");
            String str2 = (String)localDeviceIntroductionInfo.getStrInfos().get("LocationOperationIntroduction");
            if (!TextUtils.isEmpty(str1)) {
                ImageLoader2.loadImage(str1, ImageLoadConfig.getDefaultOptions(), tipImage);
            }
            if (!TextUtils.isEmpty(str2)) {
                tipText.setText(str2);
            }
        }
    }
    
    @Override
    protected void bindViews(View paramView)
    {
        super.bindViews(paramView);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        // 8 is View.GONE and 0 is View.VISIBLE: the base page's confirmation checkbox is removed,
        // and the next button is shown with a confirm label.
        confirmCheckBox.setVisibility(8);
        nextButton.setVisibility(0);
        nextButton.setText(R.string.common_confirm);
    }
    
    @Override
    protected void onHelpTipClick() {}
    
    @Override
    protected void onNextClick()
    {
        // While the fragment is detached from its activity, a tap does nothing and no event is
        // posted.
        if (getHostActivity() != null)
        {
            // Offline Wi-Fi mode and hub devices leave the flow; others return to the start of the back stack
            if ((!DeviceAddModel.getInstance().getDeviceAddInfo().isWifiOfflineMode()) && (!DeviceAddInfo.DeviceAddType.HUB.equals(DeviceAddModel.getInstance().getDeviceAddInfo().getCurDeviceAddType())))
            {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops
                // every entry on the back stack.
                getHostActivity().getSupportFragmentManager().popBackStack(null, 1);
            }
            else
            {
                ProviderLocator.getAppProvider().exitAddFlow(getHostActivity());
            }
            // The event is posted after either branch, so listeners hear of the confirmation
            // whether the stack was cleared or the flow was exited.
            EventBus.getDefault().post(new BindEvent(BindEvent.LOCAL_TIP_CONFIRMED));
        }
    }
}
