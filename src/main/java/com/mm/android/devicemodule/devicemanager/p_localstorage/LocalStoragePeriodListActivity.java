/*
 * Shows a channel's SD-card recording plan as a per-day period list, built on PeriodListActivity
 * with a TimeSlicePresenter as its presenter. start puts the device, the channel and a read-only
 * flag into the intent and opens the page for a result. The flag is read again from the intent
 * whenever the base page calls clearTimeTable, so the intent alone decides whether the plan can be
 * edited. Each day opens CruisePeriodSettingActivity as its editor, and the page gives no sample
 * text.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.CruisePeriodSettingActivity;

import app.device.view.ActivityResultView;
import app.device.view.DeviceSettingsView;
import app.device2.TimeSlicePresenter;

/**
 * The channel's SD-card record plan by day (TimeSlicePresenter); each day opens the period editor.
 * Without the channel's record authority the plan only shows.
 */
public class LocalStoragePeriodListActivity<T extends ActivityResultView> extends PeriodListActivity<T> implements DeviceSettingsView {
    /**
     * Key of the read-only boolean: start writes it and clearTimeTable reads it.
     */
    private static final String READ_ONLY = "IS_READ_ONLY";

    public static void start(Activity activity, String devId, String channelId, boolean readOnly) {
        Intent intent = new Intent(activity, LocalStoragePeriodListActivity.class);
        intent.putExtra("device_id", devId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra(READ_ONLY, readOnly);
        // Opened for a result under request code 204, so the caller's onActivityResult sees this
        // page's outcome under that code.
        activity.startActivityForResult(intent, 204);
    }

    @Override
    protected ActivityResultView createPresenter() {
        return new TimeSlicePresenter<>(this);
    }

    @Override
    protected String getDescriptionText() {
        return getString(R.string.local_storage_rule_hint);
    }

    @Override
    protected String getSampleText() {
        return null;
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle) {
        // The bundle is ignored, so every day opens the same editor class.
        return CruisePeriodSettingActivity.class;
    }

    /** The loaded plan opens for editing, unless it only shows. */
    @Override
    public void clearTimeTable() {
        // A missing extra reads as false, so a start that never sets the flag leaves the plan
        // editable.
        if (!getIntent().getBooleanExtra(READ_ONLY, false)) {
            super.clearTimeTable();
        }
    }
}
