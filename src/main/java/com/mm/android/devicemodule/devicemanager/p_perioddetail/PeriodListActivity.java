package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import adapter.PeriodListAdapter;

import app.device.view.ActivityResultView;
import app.device.view.TimeTableView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.business.ui.CommonSettingTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Map;

public abstract class PeriodListActivity<T extends ActivityResultView> extends BaseManagerFragmentActivity<T> implements TimeTableView, CommonSettingTitle.OnTitleClickListener {
    protected ListView periodList;
    protected PeriodListAdapter periodAdapter;
    protected TextView descriptionText;
    protected TextView sampleText;
    protected CommonSettingTitle title;

    protected abstract ActivityResultView createPresenter();

    protected abstract String getDescriptionText();

    protected abstract String getSampleText();

    protected abstract Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle);

    @Override
    public void initPresenter() {
        this.mPresenter = (T) createPresenter();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_period_list;
    }

    @Override
    protected void initData() {
        ((ActivityResultView) this.mPresenter).handleIntent(getIntent());
    }

    @Override
    protected void initView() {
        super.initView();
        this.descriptionText = (TextView) findViewById(R.id.text_period_description);
        this.sampleText = (TextView) findViewById(R.id.text_period_sample);
        this.descriptionText.setText(getDescriptionText());
        this.sampleText.setText(getSampleText());
        this.periodList = (ListView) findViewById(R.id.period_list);
        this.periodAdapter = new PeriodListAdapter(this);
        this.periodList.setAdapter(this.periodAdapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ActivityResultView) PeriodListActivity.this.mPresenter).clearResults();
            }
        }, 100);
        this.periodList.setEnabled(false);
        this.periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long iD) {
                PeriodListActivity.this.openSettingActivity(position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        this.title.setMenuEnabled(false, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ActivityResultView) this.mPresenter).onActivityResult(requestCode, resultCode, data);
    }

    public void openSettingActivity(int position) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() == null ? new Bundle() : getIntent().getExtras();
        bundle.putSerializable("TIME_SLICES_LIST", ((ActivityResultView) this.mPresenter).getTimeSlices());
        bundle.putSerializable("DETECTION_SENSITIVITY_MODE", ((ActivityResultView) this.mPresenter).getResultText());
        bundle.putInt("PERIOD_POS", position);
        intent.setClass(this, getSettingActivityClass(bundle));
        intent.putExtras(bundle);
        startActivityForResult(intent, 204);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("TIME_SLICES_LIST", ((ActivityResultView) this.mPresenter).getTimeSlices());
        setResult(-1, intent);
        super.onBackPressed();
    }

    @Override
    public void clearTimeTable() {
        this.title.setMenuEnabled(true, 2);
        this.periodList.setEnabled(true);
    }

    @Override
    public void showTimeTable() {
        finish();
    }

    @Override
    public void showPeriodMap(Map<Period, List<TimeSlice>> periodMap) {
        this.periodAdapter.setPeriodMap(periodMap);
        this.periodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTitleMenuClick(int id) {
        switch (id) {
            case 1:
                Intent intent = new Intent();
                intent.putExtra("TIME_SLICES_LIST", ((ActivityResultView) this.mPresenter).getTimeSlices());
                setResult(-1, intent);
                finish();
                return;
            case 2:
                openSettingActivity(0);
                return;
            default:
                return;
        }
    }

    @Override
    protected View initTitleView() {
        title = (CommonSettingTitle) findViewById(R.id.period_list_title);
        title.setTitleAndMenu(R.string.device_manager_period_setting, R.drawable.selector_common_title_setting);
        title.setOnTitleClickListener(this);
        return title;
    }
}
