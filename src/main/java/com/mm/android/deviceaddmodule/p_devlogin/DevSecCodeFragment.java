/*
 * Collects a device security code and passes validation to a SecCodePresenterImpl, which answers
 * through the SecurityCodeView callbacks here. Unlike the password page, the next button is never
 * disabled, so the presenter is asked to validate whatever the field holds, including empty text.
 * Presenter results become navigation: the page after the code, a numbered step page, the WST or
 * soft-AP guide or tip page, a delayed step-back event, or closing the activity.
 */
package com.mm.android.deviceaddmodule.p_devlogin;

import app.view.Validator;
import app.view.SecurityCodeView;

import events.BindEvent;

import presenter.SecCodePresenterImpl;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.lib.ui.widget.ClearEditText;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class DevSecCodeFragment
        extends BaseDevAddFragment
        implements SecurityCodeView, View.OnClickListener
{
    ClearEditText codeInput;
    /**
     * Bound to the Looper of the thread that constructed the fragment; used only for the delayed
     * step-back post.
     */
    Handler handler = new Handler();
    TextView nextButton;
    Validator presenter6;
    
    public DevSecCodeFragment() {}
    
    public static DevSecCodeFragment newInstance()
    {
        DevSecCodeFragment localDevSecCodeFragment = new DevSecCodeFragment();
        localDevSecCodeFragment.setArguments(new Bundle());
        return localDevSecCodeFragment;
    }
    
    @Override
    public String getText()
    {
        // Returns the current code text for the presenter, which is built with this fragment as
        // its view.
        return codeInput.getText().toString();
    }
    
    @Override
    public int getRootLayoutId()
    {
        return R.layout.fragment_dev_sec_code;
    }
    
    @Override
    public void hideAll3()
    {
        DeviceAddNavigator.goSecCodeNextPage(this);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View paramView)
    {
        // Only the next button starts validation; the tracking call runs for every click.
        if (paramView.getId() == R.id.next_btn) {
            presenter6.validate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }
    
    @Override
    public void onClose4()
    {
        DeviceAddNavigator.goStepPage(this, 1002);
    }
    
    @Override
    public void onNext4()
    {
        // Picks the next page in this order: the WST guide when the device has that ability, the
        // soft-AP guide when any of the three guide entries is non-empty, and otherwise the
        // soft-AP tip page. The tip page is also the fallback when device or introduction info is
        // null.
        DeviceAddInfo localDeviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
        if (localDeviceAddInfo != null)
        {
            // Devices with the WST ability have their own guide page
            if (localDeviceAddInfo.hasAbility("WST"))
            {
                DeviceAddNavigator.goWstGuidePage(this);
                return;
            }
            DeviceIntroductionInfo localDeviceIntroductionInfo = localDeviceAddInfo.getDevIntroductionInfo();
            if (localDeviceIntroductionInfo != null)
            {
                String str1 = (String)localDeviceIntroductionInfo.getStrInfos().get("SoftAPModeUserGuideText");
                String str2 = (String)localDeviceIntroductionInfo.getImageInfos().get("SoftAPModeUserGuideContent");
                String str3 = (String)localDeviceIntroductionInfo.getImageInfos().get("SoftAPModeUserGuideTitle");
                if ((!TextUtils.isEmpty(str1)) || (!TextUtils.isEmpty(str2)) || (!TextUtils.isEmpty(str3)))
                {
                    DeviceAddNavigator.goSoftApGuidePage(this);
                    return;
                }
            }
        }
        DeviceAddNavigator.goSoftApTipPage(this);
    }
    
    @Override
    public void postStepBackEvent()
    {
        // Loading is dismissed immediately. STEP_BACK is posted 100 ms later, and only if the
        // fragment has not been destroyed in the meantime.
        dismissLoading();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isDestroyed()) {
                    EventBus.getDefault().post(new BindEvent(BindEvent.STEP_BACK));
                }
            }
        }, 100L);
    }
    
    @Override
    public void setStep3(int paramInt)
    {
        DeviceAddNavigator.goStepPage(this, paramInt);
    }
    
    @Override
    public void showList5()
    {
        // Finishes the host activity only while attached.
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    protected void initData2()
    {
        // The presenter is created here with this fragment as its view. onClick calls it, so it
        // depends on this having run before any tap.
        presenter6 = new SecCodePresenterImpl(this);
    }
    @Override
    protected void bindViews(View paramView)
    {
        nextButton = ((TextView)paramView.findViewById(R.id.next_btn));
        codeInput = ((ClearEditText)paramView.findViewById(R.id.et_user_input));
        // The click listener is attached without disabling the button, unlike DevLoginFragment.
        nextButton.setOnClickListener(this);
    }
    
}
