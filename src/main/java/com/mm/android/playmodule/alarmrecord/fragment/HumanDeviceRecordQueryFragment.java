/*
 * Shows one day of device-local recordings in a read-only list, pushed over
 * DeviceRecordQueryFragment with the tag "BaseRecordQueryFragment". It reads the day from the
 * "calendar" argument and uses the DeviceAll event type with DeviceLocal records. The title has
 * only a back button and no edit slot, and setQueryFinished does nothing, so there is no selection
 * mode. The previous and next day buttons step the calendar in place and reload. Back closes a
 * visible calendar fragment first, then pops this fragment off the back stack.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lc.base.BaseFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.RecordQueryAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import logging.AppLogger;

import java.util.Calendar;

public class HumanDeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonTitle.OnTitleClickListener {

    @Override
    public RecordQueryAdapter createAdapter() {
        return new RecordQueryAdapter(getActivity(), deviceSnCode);
    }

    @Override
    protected void setQueryFinished(boolean finished) {
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left button acts, and it pops the back stack only when it has an entry.
        if (id == 0) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        queryButton.setVisibility(View.GONE);
    }

    @Override
    public void beforeViewBind(View contentView) {
        CommonTitle commonTitle = contentView.findViewById(R.id.common_title);
        // A 0 right icon leaves no edit button, which keeps this list read-only.
        commonTitle.initTitle(R.drawable.play_module_common_title_back, 0, R.string.play_module_record_query_human_detect);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
        super.beforeViewBind(contentView);
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        if (getArguments() == null) {
            return;
        }
        Calendar cal = (Calendar) getArguments().getSerializable("calendar");
        // Uses today when no date was passed; the clone keeps day stepping from changing the
        // shared argument's Calendar.
        calendar = cal == null ? Calendar.getInstance() : (Calendar) cal.clone();
        // These types are set only when arguments exist; without arguments the base values remain.
        eventType = RecordInfo.RecordEventType.DeviceAll;
        eventTypes.add(RecordInfo.RecordEventType.DeviceAll);
        recordType = RecordInfo.RecordType.DeviceLocal;
    }

    @Override
    protected void initEventTypeItems() {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_fragment_human_record_query;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return true;
        }

        Fragment f = getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        // A visible calendar fragment takes the back press first, so back closes the calendar
        // before this list.
        if (f != null && f.isAdded() && f.isVisible()) {
            AppLogger.debug("RecordManagerActivity", "onKeyDown = " + f.getClass().getSimpleName());
            ((BaseFragment) f).onBackPressed();
            return true;
        }

        // Otherwise this fragment's back-stack entry is popped, which returns to the device list
        // that pushed it.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }

        return super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_date) {
            showCalendar();
        } else if (v.getId() == R.id.tv_last_day) {
            // The calendar is changed in place and then reloaded; for example 1 January minus one
            // day gives 31 December of the year before.
            getCalendar().add(Calendar.DATE, -1);
            onDateSelected(getCalendar());
        } else if (v.getId() == R.id.tv_next_day) {
            getCalendar().add(Calendar.DATE, 1);
            onDateSelected(getCalendar());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Rebinds the list on return so the items are redrawn.
            recordAdapter.notifyDataSetChanged();
        }
    }
}
