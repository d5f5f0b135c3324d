package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import adapters.TimeSliceAdapter;

import app.device.view.ChannelOptionView;
import app.device.view.TimeSliceView;

import app.device2.WorkModePresenterImpl;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import common.BaseListAdapter;

public class WorkModeSettingFragment<T extends ChannelOptionView> extends BaseModeSettingFragment<T> implements TimeSliceView, PeriodSelectDialog.OnPeriodSelectListener {
    protected LinearLayout addWorkdayButton;
    protected LinearLayout addWeekendButton;
    protected ListView workdayList;
    protected ListView weekendList;
    protected ScrollView scrollView;
    protected TimeSliceAdapter workdayAdapter;
    protected TimeSliceAdapter weekendAdapter;
    protected boolean isWorkdaySelected;

    public static WorkModeSettingFragment newInstance(ArrayList<TimeSlice> timeSlices) {
        WorkModeSettingFragment<ChannelOptionView> fragment = new WorkModeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", timeSlices);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showTimeSlices(List<TimeSlice> timeSlices) {
        this.weekendAdapter.clearData();
        this.weekendAdapter.addData(timeSlices);
        this.weekendAdapter.notifyDataSetChanged();
        if (this.scrollView.getHandler() != null) {
            this.scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    WorkModeSettingFragment.this.scrollView.fullScroll(130);
                }
            });
        }
    }

    @Override
    public void saveTimeSlices(List<TimeSlice> timeSlices) {
        this.workdayAdapter.clearData();
        this.workdayAdapter.addData(timeSlices);
        this.workdayAdapter.notifyDataSetChanged();
        if (this.scrollView.getHandler() != null) {
            this.scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    WorkModeSettingFragment.this.scrollView.fullScroll(33);
                }
            });
        }
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        ((ChannelOptionView) this.presenter).restoreState(getArguments());
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        bindListViews(contentView);
    }

    @Override
    public void createPresenter() {
        this.presenter = (T) new WorkModePresenterImpl<>(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_work_mode_setting;
    }

    @Override
    void deletePeriod(int index) {
        ((ChannelOptionView) this.presenter).setOptionState(this.isWorkdaySelected, index);
    }

    protected void bindListViews(View contentView) {
        this.addWorkdayButton = (LinearLayout) contentView.findViewById(R.id.add_workday_period_btn);
        this.addWeekendButton = (LinearLayout) contentView.findViewById(R.id.add_weekend_period_btn);
        this.workdayList = (ListView) contentView.findViewById(R.id.workday_period_list);
        this.weekendList = (ListView) contentView.findViewById(R.id.weekend_period_list);
        this.addWorkdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(((ChannelOptionView) WorkModeSettingFragment.this.presenter).getOptionLabel(true))) {
                    WorkModeSettingFragment.this.showToast(WorkModeSettingFragment.this.getString(R.string.device_manager_no_more_than_six_periods));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.addWeekendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(((ChannelOptionView) WorkModeSettingFragment.this.presenter).getOptionLabel(false))) {
                    WorkModeSettingFragment.this.showToast(WorkModeSettingFragment.this.getString(R.string.device_manager_no_more_than_six_periods));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.workdayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                ((ChannelOptionView) WorkModeSettingFragment.this.presenter).setOptionValue(true, position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        this.workdayList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkModeSettingFragment.this.isWorkdaySelected = true;
                WorkModeSettingFragment.this.showDeleteMenu(position);
                return true;
            }
        });
        this.weekendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                ((ChannelOptionView) WorkModeSettingFragment.this.presenter).setOptionValue(false, position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        this.weekendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkModeSettingFragment.this.isWorkdaySelected = false;
                WorkModeSettingFragment.this.showDeleteMenu(position);
                return true;
            }
        });
        this.workdayAdapter = new TimeSliceAdapter(new ArrayList(), getActivity(), new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemChildClick(int position, int id, int position2) {
                WorkModeSettingFragment.this.isWorkdaySelected = true;
            }
        });
        this.weekendAdapter = new TimeSliceAdapter(new ArrayList(), getActivity(), new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemChildClick(int position, int id, int position2) {
                WorkModeSettingFragment.this.isWorkdaySelected = false;
            }
        });
        this.workdayList.setAdapter(this.workdayAdapter);
        this.weekendList.setAdapter(this.weekendAdapter);
        this.scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
    }
}
