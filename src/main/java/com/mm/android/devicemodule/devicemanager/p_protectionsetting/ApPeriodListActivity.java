/*
 * Shows the protection-period list screen with an on/off button, using a RecordMapper presenter
 * and opening ApPeriodSettingActivity to edit a period. initView builds either the full period
 * list or only the title, depending on presenter state. It wires the button to the presenter and
 * sets its first state from isGuardActive. An intent extra can lock the button. The presenter
 * reports the on/off state back through setTimeTableEnabled, which is the only place the button's
 * selected state is set.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import app.device.view.ActivityResultView;
import app.device.view.GuardPlanView;
import app.device.view.TimeTableExtView;

import presenter.RecordMapper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import screen.ScreenUtils;

public class ApPeriodListActivity<T extends GuardPlanView> extends PeriodListActivity<T>
        implements TimeTableExtView {

    protected ImageButton apEnableButton;

    @Override
    public ActivityResultView createPresenter() {
        return new RecordMapper<T>(this);
    }

    @Override
    protected String getSampleText() {
        return null;
    }

    @Override
    protected String getDescriptionText() {
        return null;
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle) {
        // The bundle is filled as a side effect before the class is returned, so the setting
        // screen receives the current plan under "AP_GUARD_PLAN_INFO".
        bundle.putSerializable("AP_GUARD_PLAN_INFO", mPresenter.getGuardPlan());
        return ApPeriodSettingActivity.class;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_ap_period_list);
    }

    @Override
    protected View initTitleView() {
        super.initTitleView();
        // Guarded because the base call may leave title unset.
        if (null != title) {
            title.setTitleCenter(R.string.device_manager_protection_setting);
        }
        return title;
    }

    @Override
    protected void initView() {
        // Without a plan only the title is set up, not the period list
        if (!mPresenter.isGuardNamed("NoPlan")) {
            super.initView();
            // The list is made visible here after the base setup has run.
            periodList.setVisibility(View.VISIBLE);
        } else {
            initTitleView();
        }

        apEnableButton = (ImageButton) findViewById(R.id.ap_enable_btn);
        apEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Asks the presenter for the opposite of the current state; the button itself only
                // changes when setTimeTableEnabled is called back.
                mPresenter.setGuardEnabled(!apEnableButton.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The first state comes from the presenter before the plan is saved.
        setTimeTableEnabled(mPresenter.isGuardActive());
        mPresenter.saveGuardPlan();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing extra defaults to false, so the button stays usable.
            boolean isDisableSetPeriod = getIntent().getExtras().getBoolean("IS_DISABLE_PERIOD_SETTING", false);

            if (isDisableSetPeriod) {
                // This only ever disables the button; nothing here enables it again.
                ScreenUtils.setEnabled(false, apEnableButton);
            }
        }

    }

    @Override
    public void setTimeTableEnabled(boolean enabled) {
        apEnableButton.setSelected(enabled);
    }
}
