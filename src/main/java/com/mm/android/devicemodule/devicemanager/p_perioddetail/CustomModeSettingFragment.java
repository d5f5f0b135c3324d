/*
 * Edits time slices per week period, with a WeekView for picking the period and a list for that
 * period's slices. After binding, the Unit presenter is given the newInstance arguments. It pushes
 * back the selected periods through showPeriods and one period's slices through showPeriodSlices.
 * Taps on a week cell, a row, the add button or a row's delete control are forwarded to it.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import adapters.TimeSliceAdapter;

import app.device.view.PeriodPlanView;
import app.device.view.PeriodEditView;

import presenters.Unit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.WeekView;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import common.BaseListAdapter;

public class CustomModeSettingFragment<T extends PeriodPlanView> extends BaseModeSettingFragment<T> implements PeriodEditView, PeriodSelectDialog.OnPeriodSelectListener, BaseListAdapter.OnItemClickListener{
    protected WeekView weekView;
    protected LinearLayout addPeriodButton;
    protected ListView periodListView;
    protected TimeSliceAdapter adapter;
    protected ScrollView scrollView;

    /**
     * Passes the presenter's periods to the week view as its selected days.
     */
    @Override
    public void showPeriods(List<Period> periods) {
        this.weekView.setSelectedDays(periods);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // Needs initViews to have run first, since showPeriodSlices uses the week view, adapter
        // and scroll view.
        this.presenter.restoreState(this.getArguments());
    }

    @Override
    public void bindPresenter() {
        this.presenter = (T) new Unit<>(this);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.initViews(view);
    }

    /**
     * Deletes at once, taking the third argument as the row position.
     */
    @Override
    public void onItemChildClick(int parent, int dataPosition, int devId) {
        this.deletePeriod(devId);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_custom_mode_setting;
    }

    @Override
    public void showPeriodSlices(Period period, List<TimeSlice> slices) {
        // A period with slices is marked on the week view, and one with a null or empty list is
        // unmarked. For example, deleting a period's last slice clears its mark on the next call.
        if (slices != null && !slices.isEmpty()) {
            this.weekView.markPeriod(period);
        } else {
            this.weekView.unmarkPeriod(period);
        }

        // The list is refilled with this period's slices, and the period becomes the week view's
        // current one.
        this.adapter.clearData();
        this.adapter.addData(slices);
        this.adapter.notifyDataSetChanged();
        this.weekView.setSelectedPeriod(period);
        // Skipped while the view is detached and has no handler. Otherwise the scroll to the
        // bottom (130 is View.FOCUS_DOWN) is posted so it runs after the new rows are laid out.
        if (this.scrollView.getHandler() != null) {
            this.scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CustomModeSettingFragment.this.scrollView.fullScroll(130);
                }
            });
        }

    }

    /**
     * Forwards the position to the presenter's setPeriodCount.
     */
    @Override
    void deletePeriod(int position) {
        this.presenter.setPeriodCount(position);
    }

    protected void initViews(View view) {
        this.weekView = (WeekView)view.findViewById(R.id.week_view);
        this.addPeriodButton = (LinearLayout)view.findViewById(R.id.add_period_btn);
        this.periodListView = (ListView)view.findViewById(R.id.custom_period_list);
        this.addPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The presenter call runs on every tap; only a "TIME_VALIDITY_MAX" reply shows the
                // limit toast.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(CustomModeSettingFragment.this.presenter.getPeriodName())) {
                    CustomModeSettingFragment.this.showToast(CustomModeSettingFragment.this.getString(R.string.device_manager_no_more_than_six_periods));
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A row tap passes its position to setPeriodIndex.
                CustomModeSettingFragment.this.presenter.setPeriodIndex(position);
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });
        this.weekView.setOnItemClickListener(new WeekView.OnPeriodClickListener() {
            @Override
            public void onPeriodClick(Period period) {
                // Choosing a week cell hands that period to the presenter's setPeriod.
                CustomModeSettingFragment.this.presenter.setPeriod(period);
            }
        });
        // Starts empty; rows come only from showPeriodSlices.
        this.adapter = new TimeSliceAdapter(new ArrayList(), this.getHostActivity(), this);
        this.periodListView.setAdapter(this.adapter);
        this.scrollView = (ScrollView)view.findViewById(R.id.scroll_view);
    }

    /**
     * Puts the slices under "TIME_SLICES_LIST" and the selected period position under "PERIOD_POS"
     * for restoreState to read.
     */
    public static CustomModeSettingFragment newInstance(ArrayList<TimeSlice> timeSlices, int selectedPeriodPosition) {
        CustomModeSettingFragment commonMode = new CustomModeSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("TIME_SLICES_LIST", timeSlices);
        args.putInt("PERIOD_POS", selectedPeriodPosition);
        commonMode.setArguments(args);
        return commonMode;
    }

}
