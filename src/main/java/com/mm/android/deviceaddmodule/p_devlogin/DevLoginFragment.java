/*
 * Collects a device password during device adding and passes it to a LoginPresenterImpl, which
 * answers through the InputView callbacks implemented here. The confirm button stays disabled
 * until the field holds text. Tapping it asks the presenter to go on, using the cloud-connect flag
 * taken from the arguments. The presenter's outcomes become navigation: a numbered step page, a
 * dialog, an input page, a guide or tip page for the next stage, a delayed step-back event, or
 * closing the activity.
 */
package com.mm.android.deviceaddmodule.p_devlogin;

import app.view.ToggleCallback;
import app.view.InputView;

import events.BindEvent;

import presenter.LoginPresenterImpl;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.ClearPasswordEditText;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import screen.ScreenUtils;

public class DevLoginFragment
        extends BaseDevAddFragment
        implements InputView, View.OnClickListener, ClearEditText.TextChangeListener
{
    TextView confirmButton;
    /**
     * The Handler is created with the fragment, so it is bound to the Looper of the thread that
     * built the fragment. postStepBackEvent uses it for its delayed post.
     */
    Handler handler = new Handler();
    /**
     * Read from the arguments in initData2 and passed to the presenter on every confirm tap.
     */
    boolean isCloudConnect;
    ClearPasswordEditText passwordInput;
    ToggleCallback presenter5;
    /**
     * Wall-clock milliseconds recorded when the view is bound.
     */
    long startTime;
    
    public DevLoginFragment() {}
    
    /**
     * The flag is stored in the arguments Bundle, so it survives fragment re-creation; initData2
     * reads it back.
     */
    public static DevLoginFragment newInstance(boolean paramBoolean)
    {
        DevLoginFragment localDevLoginFragment = new DevLoginFragment();
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("isCloudConnect", paramBoolean);
        localDevLoginFragment.setArguments(localBundle);
        return localDevLoginFragment;
    }
    
    @Override
    public void afterTextChanged(EditText paramEditText, Editable paramEditable) {}
    
    @Override
    public String getInput()
    {
        // Returns the current password text. The presenter is built with this fragment as its
        // view.
        return passwordInput.getText().toString();
    }
    
    @Override
    public int getRootLayoutId()
    {
        return R.layout.fragment_dev_login;
    }
    
    @Override
    public void onNext3()
    {
        // Chooses the next page in priority order. A device with the WST ability gets the WST
        // guide. Otherwise, if any of the three guide entries is non-empty, the soft-AP guide is
        // shown. Failing both, the soft-AP tip page is shown, and it is also the fallback when
        // device or introduction info is null.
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
                // One non-empty entry is enough. For example, an empty guide text with a non-empty
                // title image still opens the guide page.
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
    public void onBack3()
    {
        DeviceAddNavigator.goBackPage(this);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View paramView)
    {
        // Only the confirm button triggers the presenter; the analytics tracking call below runs
        // for every click.
        if (paramView.getId() == R.id.tv_input_ok) {
            presenter5.onToggle2(isCloudConnect);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }
    
    @Override
    public void onClose3()
    {
        DeviceAddNavigator.goStepPage(this, 1002);
    }
    
    @Override
    public void onTextChanged(EditText paramEditText, CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
        // Enables the confirm button only while the password has at least one character, so an
        // empty password cannot be submitted through it.
        ScreenUtils.setEnabledState(paramCharSequence.length() > 0, confirmButton);
    }
    
    @Override
    public void postStepBackEvent()
    {
        // The loading indicator is dismissed at once. The STEP_BACK event is delayed by 100 ms and
        // skipped if the fragment has been destroyed by then, so no event comes from a page that
        // is gone.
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
    public void setStep2(int paramInt)
    {
        DeviceAddNavigator.goStepPage(this, paramInt);
    }
    
    @Override
    public void showDialog3()
    {
        DeviceAddNavigator.goDialogPage(this);
    }
    
    @Override
    public void showKeyboard()
    {
        DeviceAddNavigator.goInputPage(this);
    }
    
    @Override
    public void showList4()
    {
        // Finishes the host activity only while attached; when detached, nothing happens.
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    protected void initData2()
    {
        // Relies on arguments set by newInstance; the flag defaults to false when it is missing
        // from the Bundle.
        isCloudConnect = getArguments().getBoolean("isCloudConnect", false);
        presenter5 = new LoginPresenterImpl(this);
        // Clears the shared static login-passed flag each time this page is initialised, so a
        // result from an earlier attempt is not kept.
        DeviceAddHelper.devLoginPassed = false;
    }
    @Override
    protected void bindViews(View paramView)
    {
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        confirmButton = ((TextView)paramView.findViewById(R.id.tv_input_ok));
        passwordInput = ((ClearPasswordEditText)paramView.findViewById(R.id.et_device_pwd));
        // The password starts hidden and the button starts disabled; onTextChanged enables the
        // button once text is typed.
        passwordInput.setPasswordVisible(false);
        confirmButton.setOnClickListener(this);
        ScreenUtils.setEnabledState(false, confirmButton);
        passwordInput.setTextChangeListener(this);
    }
    
    @Override
    public void afterViewBind(View paramView, Bundle paramBundle)
    {
        super.afterViewBind(paramView, paramBundle);
        startTime = System.currentTimeMillis();
    }
    
    @Override
    public void beforeTextChanged(EditText paramEditText, CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
    
}
