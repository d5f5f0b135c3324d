/*
 * Shows the doorbell ring options in a list and lets the user pick one and save it through
 * RingPresenterImpl. The presenter reads the launch intent, gets startTimer about 100 ms after the
 * views are built, and answers through showRings. It closes the screen through clearRings.
 * showRings marks the ring flagged as checked as both the saved and the selected index. Each pick
 * updates selectedIndex, calls setTimerInterval, and enables save only when the pick differs from
 * the saved index. Save passes selectedIndex to setTimerDelay.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import adapter.RingListAdapter;

import app.device.view.RingsListView;
import app.device.view.TimerView;

import app.device2.RingPresenterImpl;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.business.ui.CommonSettingTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.unifiedapimodule.entity.device.RingsInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RingConfigActivity<T extends TimerView>
    extends BaseManagerFragmentActivity<T>
    implements RingsListView,
               CommonSettingTitle.OnTitleClickListener,
               RingListAdapter.OnRingSelectListener,
               View.OnClickListener {
    /**
     * 所有门铃铃声信息
     */
    List<RingsInfo> rings;
    RingListAdapter adapter;

    /**
     * Both default to 0. Once showRings finds a checked ring, savedIndex holds the device's choice
     * and selectedIndex holds the user's current pick.
     */
    int savedIndex, selectedIndex;

    ListView ringList;
    CommonSettingTitle titleBar;
    TextView saveButton;

    @Override
    protected void initData() {
        // The presenter gets the launch intent before initView runs startTimer, so it can use
        // whatever the intent carries.
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        mPresenter = (T) new RingPresenterImpl<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        saveButton = findViewById(R.id.save);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        ringList = findViewById(R.id.data_list_lv);
        // The adapter keeps this exact list instance, so later data must be copied into it rather
        // than assigned as a new list.
        rings = new ArrayList<>();
        adapter = new RingListAdapter(R.layout.common_select_item3, rings, this, this);
        ringList.setAdapter(adapter);

        // 延迟100毫秒，界面仍处于活动状态时再通知presenter
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    mPresenter.startTimer();
                }
            }
        }, 100);
    }

    @Override
    public void onDialogResult(int requestCode) {
        // Only request code 1 is acted on; it routes through the normal back handling.
        if (requestCode == 1) {
            onBackPressed();
        }
    }

    @Override
    protected boolean isDataChanged() {
        // A change exists only while the pick differs from the saved ring, e.g. saved 3 and
        // selected 5 gives true, and picking 3 again gives false.
        return savedIndex != selectedIndex;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ring_config;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == saveButton) {
            // Only the save button calls the presenter, but every click still reaches the
            // analytics tracker below.
            mPresenter.setTimerDelay(selectedIndex);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 关闭界面
     */
    @Override
    public void clearRings() {
        finish();
    }

    /**
     * 列表界面选中回调
     */
    @Override
    public void onRingSelected(RingsInfo info) {
        selectedIndex = info.getIndex();
        // Going back to the saved ring disables save again, e.g. saved 2, pick 4 enables it, then
        // pick 2 disables it.
        setSaveEnabled(selectedIndex != savedIndex);
        mPresenter.setTimerInterval(info.getIndex());
    }

    /**
     * 设置保存按钮是否可用
     */
    private void setSaveEnabled(boolean flag) {
        saveButton.setEnabled(flag);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected View initTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.setTitleText(R.string.device_manager_ring_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    /**
     * 显示铃声列表数据，并根据其中的选中值记录index
     */
    @Override
    public void showRings(List<RingsInfo> ringList) {
        // The checked ring is read before the copy, so the indices and the save button are set
        // before the adapter redraws.
        selectCheckedRing(ringList);
        if (rings == null) {
            rings = new ArrayList<>();
        } else {
            // Clearing in place keeps the list the adapter was built with.
            rings.clear();
        }
        rings.addAll(ringList);
        adapter.notifyDataSetChanged();
    }

    private void selectCheckedRing(List<RingsInfo> rings) {
        // The first checked ring wins. If none is checked, both indices and the save button keep
        // their current state.
        for (RingsInfo ring: rings) {
            if (ring.isChecked()) {
                selectedIndex = savedIndex = ring.getIndex();
                setSaveEnabled(false);
                break;
            }
        }
    }
}
