/*
 * Activity for editing one AP protection period; it only swaps in a PlayerPlugin presenter and
 * keeps all other behaviour from PeriodSettingActivity.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import app.device.view.PeriodModeView;

import presenter.PlayerPlugin;

import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class ApPeriodSettingActivity<T extends PeriodModeView> extends PeriodSettingActivity<T> {

    @Override
    public PeriodModeView createPresenter() {
        return new PlayerPlugin<>(this);
    }
}
