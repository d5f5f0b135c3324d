/*
 * Period-editing screen for the cruise schedule; all editing comes from PeriodSettingActivity, and
 * only the presenter is swapped for CruisePeriodSettingPresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import app.device.view.PeriodModeView;

import presenter.CruisePeriodSettingPresenter;

import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class CruisePeriodSettingActivity<T extends PeriodModeView> extends PeriodSettingActivity<T> {
    @Override
    public PeriodModeView createPresenter() {
        return new CruisePeriodSettingPresenter<>(this);
    }
}
