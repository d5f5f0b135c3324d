/*
 * Period-editing screen for the snooze schedule; it inherits all editing from a raw
 * PeriodSettingActivity and only installs SnoozePeriodSettingPresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_snoozesetting;

import app.device.view.PeriodModeView;

import presenter.SnoozePeriodSettingPresenter;

import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class SnoozePeriodSettingActivity extends PeriodSettingActivity {
    @Override
    public PeriodModeView createPresenter() {
        return new SnoozePeriodSettingPresenter<>(this);
    }
}
