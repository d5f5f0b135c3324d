/*
 * Edits the single list of time slices shared by every day. After binding, the arguments from
 * newInstance are handed to a TimeSliceHelper presenter. The presenter pushes the current slices
 * back through showEditedSlices. Taps on the add button, a row, or a row's delete control are
 * forwarded to it.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import adapters.TimeSliceAdapter;

import app.device.view.PlanView;
import app.device.view.TimeSliceEditView;

import presenters.TimeSliceHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import common.BaseListAdapter;

public class CommonModeSettingFragment<T extends PlanView> extends BaseModeSettingFragment<T> implements TimeSliceEditView, PeriodSelectDialog.OnPeriodSelectListener, BaseListAdapter.OnItemClickListener{
    protected LinearLayout addPeriodButton;
    protected ListView periodListView;
    protected TimeSliceAdapter adapter;
    protected ScrollView scrollView;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // Runs after super.afterViewBind, so initViews has already created the adapter and scroll
        // view that showEditedSlices uses.
        this.presenter.restoreState(this.getArguments());
    }

    @Override
    public void bindPresenter() {
        this.presenter = (T) new TimeSliceHelper<>(this);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.initViews(view);
    }

    /**
     * Deletes at once using the third argument as the row position; the other two are ignored.
     */
    @Override
    public void onItemChildClick(int parent, int dataPosition, int devId) {
        this.deletePeriod(devId);
    }

    /**
     * Replaces all the adapter's rows rather than merging, then scrolls to the end.
     */
    @Override
    public void showEditedSlices(List<TimeSlice> slices) {
        this.adapter.clearData();
        this.adapter.addData(slices);
        this.adapter.notifyDataSetChanged();
        // getHandler is null while the view is detached, and the scroll is skipped then. Posting
        // lets the list lay out its new rows before the scroll.
        if (this.scrollView.getHandler() != null) {
            this.scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
                    CommonModeSettingFragment.this.scrollView.fullScroll(130);
                }
            });
        }

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_common_mode_setting;
    }

    /**
     * Passes the position on to the presenter's setPlanCount.
     */
    @Override
    void deletePeriod(int position) {
        this.presenter.setPlanCount(position);
    }

    protected void initViews(View view) {
        this.addPeriodButton = (LinearLayout)view.findViewById(R.id.add_period_btn);
        this.periodListView = (ListView)view.findViewById(R.id.everyday_period_list);
        this.addPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The presenter call runs on every tap; a "TIME_VALIDITY_MAX" reply only adds a
                // toast.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(CommonModeSettingFragment.this.presenter.getPlanName())) {
                    CommonModeSettingFragment.this.showToast(CommonModeSettingFragment.this.getString(R.string.device_manager_no_more_than_six_periods));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A row tap passes its position to setPlanIndex.
                CommonModeSettingFragment.this.presenter.setPlanIndex(position);
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });
        // Starts empty; rows come only from showEditedSlices.
        this.adapter = new TimeSliceAdapter(new ArrayList(), this.getHostActivity(), this);
        this.periodListView.setAdapter(this.adapter);
        this.scrollView = (ScrollView)view.findViewById(R.id.scroll_view);
    }

    /**
     * Stores the slices under "TIME_SLICES_LIST" in the arguments that afterViewBind passes to
     * restoreState.
     */
    public static CommonModeSettingFragment newInstance(ArrayList<TimeSlice> timeSlices) {
        CommonModeSettingFragment commonMode = new CommonModeSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("TIME_SLICES_LIST", timeSlices);
        commonMode.setArguments(args);
        return commonMode;
    }
}
