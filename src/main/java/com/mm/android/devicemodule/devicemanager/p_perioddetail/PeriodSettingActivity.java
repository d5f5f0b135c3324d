package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import app.device.view.PeriodModeView;
import app.device.view.SliceView;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentTransaction;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant.PeriodSettingMode;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import logging.AppLogger;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class PeriodSettingActivity<T extends PeriodModeView> extends BaseManagerFragmentActivity<T> implements SliceView, CommonTitle.OnTitleClickListener, RadioGroup.OnCheckedChangeListener {
    protected WorkModeSettingFragment workModeFragment;
    protected CommonModeSettingFragment commonModeFragment;
    protected CustomModeSettingFragment customModeFragment;
    protected RadioGroup typeRadioGroup;
    protected PeriodSettingMode initialMode;
    protected PeriodSettingMode currentMode;

    public abstract PeriodModeView createPresenter();

    public void checkModeButton(PeriodSettingMode mode) {
        if (mode == PeriodSettingMode.work) {
            this.typeRadioGroup.check(R.id.work_btn);
        } else if (mode == PeriodSettingMode.common) {
            this.typeRadioGroup.check(R.id.common_btn);
        } else {
            this.typeRadioGroup.check(R.id.custom_btn);
        }
    }

    public void showModeFragment(PeriodSettingMode mode) {
        this.currentMode = mode;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mode == PeriodSettingMode.work) {
            ft.show(this.workModeFragment);
            ft.hide(this.commonModeFragment);
            ft.hide(this.customModeFragment);
        } else if (mode == PeriodSettingMode.common) {
            ft.show(this.commonModeFragment);
            ft.hide(this.workModeFragment);
            ft.hide(this.customModeFragment);
        } else {
            ft.show(this.customModeFragment);
            ft.hide(this.commonModeFragment);
            ft.hide(this.workModeFragment);
        }
        ft.commit();
    }

    @Override
    public void onTitleMenuClick(int id) {
        switch (id) {
            case 0:
                confirmExit();
                return;
            default:
                return;
        }
    }

    @Override
    public void showSlices(List<TimeSlice> timeSlices) {
        Intent intent = new Intent();
        intent.putExtra("TIME_SLICES_LIST", (ArrayList) timeSlices);
        setResult(-1, intent);
        clearSlices();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_period_setting;
    }

    @Override
    protected void initData() {
        ((PeriodModeView) this.mPresenter).parseIntent(getIntent());
    }

    @Override
    public void initPresenter() {
        this.mPresenter = (T) createPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.period_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<TimeSlice> slices;
                if (PeriodSettingActivity.this.currentMode == PeriodSettingMode.work) {
                    slices = PeriodSettingActivity.this.workModeFragment.getTimeSlices();
                } else if (PeriodSettingActivity.this.currentMode == PeriodSettingMode.common) {
                    slices = PeriodSettingActivity.this.commonModeFragment.getTimeSlices();
                } else {
                    slices = PeriodSettingActivity.this.customModeFragment.getTimeSlices();
                }
                AppLogger.e("", slices.toString());
                ((PeriodModeView) PeriodSettingActivity.this.mPresenter).showModeSlices(slices);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.typeRadioGroup = (RadioGroup) findViewById(R.id.period_setting_type_rg);
        this.typeRadioGroup.setOnCheckedChangeListener(this);
        List<TimeSlice> slices = null;
        int typePosition = 0;
        if (!(getIntent() == null || getIntent().getExtras() == null)) {
            slices = (List) getIntent().getExtras().getSerializable("TIME_SLICES_LIST");
            typePosition = getIntent().getExtras().getInt("PERIOD_POS");
        }
        if (slices == null) {
            clearSlices();
            return;
        }
        if (DeviceUtils.isCustomPeriodOnly()) {
            this.initialMode = PeriodSettingMode.custom;
            this.typeRadioGroup.setVisibility(8);
            findViewById(R.id.choose_type_title).setVisibility(8);
        } else {
            this.initialMode = ((PeriodModeView) this.mPresenter).getPeriodSettingMode(slices);
        }
        setupFragments(this.initialMode, slices, typePosition);
        showModeFragment(this.initialMode);
        checkModeButton(this.initialMode);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        PeriodSettingMode mode = PeriodSettingMode.work;
        if (i == R.id.work_btn) {
            mode = PeriodSettingMode.work;
        } else if (i == R.id.common_btn) {
            mode = PeriodSettingMode.common;
        } else if (i == R.id.custom_btn) {
            mode = PeriodSettingMode.custom;
        }
        showModeFragment(mode);
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }

    @Override
    public void clearSlices() {
        finish();
    }

    public void setupFragments(PeriodSettingMode type, List<TimeSlice> timeSlices, int typePosition) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (type == PeriodSettingMode.work) {
            this.workModeFragment = WorkModeSettingFragment.newInstance((ArrayList) timeSlices);
            this.commonModeFragment = CommonModeSettingFragment.newInstance(new ArrayList());
            this.customModeFragment = CustomModeSettingFragment.newInstance(new ArrayList(), typePosition);
            ft.add(R.id.period_setting_fragment, this.workModeFragment);
            ft.add(R.id.period_setting_fragment, this.commonModeFragment);
            ft.add(R.id.period_setting_fragment, this.customModeFragment);
        } else if (type == PeriodSettingMode.common) {
            this.workModeFragment = WorkModeSettingFragment.newInstance(new ArrayList());
            this.commonModeFragment = CommonModeSettingFragment.newInstance((ArrayList) timeSlices);
            this.customModeFragment = CustomModeSettingFragment.newInstance(new ArrayList(), typePosition);
            ft.add(R.id.period_setting_fragment, this.workModeFragment);
            ft.add(R.id.period_setting_fragment, this.commonModeFragment);
            ft.add(R.id.period_setting_fragment, this.customModeFragment);
        } else {
            this.workModeFragment = WorkModeSettingFragment.newInstance(new ArrayList());
            this.commonModeFragment = CommonModeSettingFragment.newInstance(new ArrayList());
            this.customModeFragment = CustomModeSettingFragment.newInstance((ArrayList) timeSlices, typePosition);
            ft.add(R.id.period_setting_fragment, this.workModeFragment);
            ft.add(R.id.period_setting_fragment, this.commonModeFragment);
            ft.add(R.id.period_setting_fragment, this.customModeFragment);
        }
        ft.commit();
    }

    protected void confirmExit() {
        boolean modified = !this.initialMode.name().equalsIgnoreCase(this.currentMode.name());
        if (!modified) {
            if (this.currentMode == PeriodSettingMode.work) {
                modified = this.workModeFragment.isSaveEnabled();
            } else if (this.currentMode == PeriodSettingMode.common) {
                modified = this.commonModeFragment.isSaveEnabled();
            } else {
                modified = this.customModeFragment.isSaveEnabled();
            }
        }
        if (modified) {
            new LCAlertDialog.Builder(this).setTitle(R.string.quick_response_not_save_hint).setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.device_manager_exit, new LCAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int id, boolean isCheckBoxChecked) {
                    PeriodSettingActivity.this.finish();
                }
            }).create().show(getSupportFragmentManager(), null);
            return;
        }
        finish();
    }

    @Override
    protected View initTitleView() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.period_setting_title);
        commonTitle.setTitleGravity(17);
        commonTitle.setBackgroundColor(0);
        commonTitle.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.device_manager_period_setting);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }
}
