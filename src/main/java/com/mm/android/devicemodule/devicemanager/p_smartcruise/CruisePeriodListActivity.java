/*
 * Period-list screen for the smart cruise schedule, built on the shared PeriodListActivity.
 * Editing a period opens CruisePeriodSettingActivity, the presenter is a
 * CruisePeriodListPresenter, and the title is replaced with the cruise time-setting text. start
 * packs the device id, channel id and cruise config list into extras and launches the screen for a
 * result.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import app.device.view.ActivityResultView;

import presenter.CruisePeriodListPresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;

import java.util.ArrayList;

public class CruisePeriodListActivity<T extends ActivityResultView> extends PeriodListActivity<T> {
    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle argument) {
        return CruisePeriodSettingActivity.class;
    }

    @Override
    protected String getDescriptionText() {
        // The description and sample texts both return null, so this list supplies no extra text
        // of its own.
        return null;
    }

    @Override
    protected String getSampleText() {
        return null;
    }

    /**
     * The screen is launched for a result with request code 204, so the caller's onActivityResult
     * receives it when the list closes.
     */
    public static void start(Activity activity, String devId, String channelId, ArrayList<CruiseConfig> cruiseConfigs) {
        Bundle localBundle = new Bundle();
        localBundle.putString("device_id", devId);
        localBundle.putString("channel_id", channelId);
        localBundle.putSerializable("CRUISE_CONFIG_LIST", cruiseConfigs);
        Intent localIntent = new Intent(activity, CruisePeriodListActivity.class);
        localIntent.putExtras(localBundle);
        activity.startActivityForResult(localIntent, 204);
    }

    @Override
    public ActivityResultView createPresenter() {
        return new CruisePeriodListPresenter<>(this);
    }

    @Override
    protected View initTitleView() {
        // The base class builds the title first. The null check covers the case where it left no
        // title to retitle.
        super.initTitleView();
        if (this.title != null) {
            this.title.setTitleCenter(R.string.device_manager_smart_cruise_time_setting);
        }
        return this.title;
    }
}
