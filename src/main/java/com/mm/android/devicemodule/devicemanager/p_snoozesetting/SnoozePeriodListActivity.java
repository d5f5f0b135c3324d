/*
 * Period list for the snooze schedule, built on the shared PeriodListActivity. Unlike the cruise
 * list, it supplies description and sample texts from resources and implements ExtendedView.
 * Editing opens SnoozePeriodSettingActivity, and start passes only the device and channel ids.
 */
package com.mm.android.devicemodule.devicemanager.p_snoozesetting;

import app.device.view.ActivityResultView;
import app.device.view.ExtendedView;

import presenter.SnoozePeriodListPresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class SnoozePeriodListActivity<T extends ActivityResultView> extends PeriodListActivity<T> implements ExtendedView {
    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle argument) {
        return SnoozePeriodSettingActivity.class;
    }

    @Override
    protected String getDescriptionText() {
        return getString(R.string.device_manage_snooze_period_schedule_description);
    }

    @Override
    protected String getSampleText() {
        return getString(R.string.device_manage_snooze_period_selected);
    }

    /**
     * The screen is launched for a result with request code 204, the same code the cruise period
     * list uses. No config list is passed in.
     */
    public static void start(Activity activity, String devId, String channelId) {
        Bundle localBundle = new Bundle();
        localBundle.putString("device_id", devId);
        localBundle.putString("channel_id", channelId);
        Intent localIntent = new Intent(activity, SnoozePeriodListActivity.class);
        localIntent.putExtras(localBundle);
        activity.startActivityForResult(localIntent, 204);
    }

    @Override
    protected ActivityResultView createPresenter() {
        return new SnoozePeriodListPresenter<>(this);
    }
}
