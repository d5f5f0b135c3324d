/*
 * Lets the user pick the detection time interval from a fixed list, saves it to the device and
 * returns the saved value as the activity result. The interval comes from the launching intent.
 * When it is absent it is fetched through getChannelSettings, and loadHandler marks it in the Unit
 * list adapter. Tapping a row moves the adapter's selection and enables save only while it differs
 * from selectedInterval. Save sends the value through setIntervalMinutes, and saveHandler reports
 * the outcome. onDestroy cancels both handlers and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import adapter.Unit;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import handler.CancellableHandler;
import handler.ReportingHandler;

import errors.ErrorMessages;

import model.BaseModel;

import java.util.Arrays;

public class DetectionTimeIntervalActivity extends BaseManagerFragmentActivity implements CommonTitle.OnTitleClickListener {
    private String deviceId;
    private String channelId;
    private CommonTitle titleBar;
    private TextView failedView;
    private LinearLayout contentLayout;
    private Unit adapter;
    private DeviceApi presenter;
    /**
     * -1 means the current interval is unknown. It triggers a fetch in initView and makes
     * isIntervalChanged report false.
     */
    private int selectedInterval = -1;

    // Selectable time intervals
    private final Integer[] intervalValues = new Integer[]{0 ,10 ,20 ,30 ,45 ,60};

    /**
     * Handles the fetch reply. what 1 carries the Integer interval in obj; any other reply hides
     * the content and shows the failure view.
     */
    private ReportingHandler loadHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            // Drops replies that arrive after the page is no longer active.
            if (!DetectionTimeIntervalActivity.this.isViewActive()) {
                return;
            }
            DetectionTimeIntervalActivity.this.dismissLoading();
            if (msg.what != 1) {
                DetectionTimeIntervalActivity.this.contentLayout.setVisibility(8);
                DetectionTimeIntervalActivity.this.failedView.setVisibility(0);
                return;
            }
            int interval = (Integer) msg.obj;
            DetectionTimeIntervalActivity.this.selectedInterval = interval;
            if (DetectionTimeIntervalActivity.this.adapter != null) {
                DetectionTimeIntervalActivity.this.adapter.setSelectedValue(DetectionTimeIntervalActivity.this.selectedInterval);
            }
        }
    };

    private ReportingHandler saveHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            if (!DetectionTimeIntervalActivity.this.isViewActive()) {
                return;
            }
            DetectionTimeIntervalActivity.this.dismissLoading();
            // what 1 means the request completed, and obj says whether the device accepted it.
            // Other replies carry an error code in arg1 that is turned into a message.
            if (msg.what == 1) {
                boolean res = (Boolean) msg.obj;
                if (res) {
                    DetectionTimeIntervalActivity.this.showToast(R.string.device_manager_save_success);
                    DetectionTimeIntervalActivity activity = DetectionTimeIntervalActivity.this;
                    // Returns the adapter's current value, which is the value just sent.
                    activity.returnInterval(activity.getSelectedValue());
                    return;
                }
                DetectionTimeIntervalActivity.this.showToast(R.string.device_manager_save_failed);
                return;
            }
            DetectionTimeIntervalActivity activity = DetectionTimeIntervalActivity.this;
            activity.showToast(ErrorMessages.getErrorMessage(msg.arg1, activity));
        }
    };

    private boolean isIntervalChanged() {
        int i = this.selectedInterval;
        // Example: loaded 30, the user taps the 45 row, so this is true; tapping 30 again makes it
        // false. With no row selected getSelectedValue gives 0, so a loaded 0 then counts as
        // unchanged.
        return i != -1 && i != getSelectedValue();
    }

    public void returnInterval(int timeInterval) {
        Intent intent = new Intent();
        intent.putExtra("DETECTION_TIME_INTERVAL", timeInterval);
        setResult(-1, intent);
        finish();
    }

    @Override
    protected boolean isModified() {
        // Answers the base class's modified query with the same unsaved-change test.
        return isIntervalChanged();
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            onBackPressed();
        } else if (id == 2) {
            Unit unit = this.adapter;
            if (unit == null) {
                return;
            }
            int index = unit.getSelectedPosition();
            // A missing or out-of-range selection saves nothing and shows no loading indicator.
            if (index < 0 || index >= this.intervalValues.length) {
                return;
            }
            int time = this.intervalValues[index].intValue();
            // The loading indicator is dismissed in saveHandler.
            showLoading();
            this.presenter.setIntervalMinutes(this.deviceId, this.channelId, time, this.saveHandler);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_detection_time_interval_list;
    }

    @Override
    protected void initData() {
        this.presenter = new DeviceManagerModel();
        // Without extras the ids stay null and selectedInterval stays -1, so initView fetches the
        // value.
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.deviceId = getIntent().getExtras().getString("device_id");
            this.channelId = getIntent().getExtras().getString("channel_id");
            this.selectedInterval = getIntent().getExtras().getInt("DETECTION_TIME_INTERVAL", -1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        this.contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        this.failedView = (TextView) findViewById(R.id.get_failed_view);
        ListView timeIntervalListView = (ListView) findViewById(R.id.time_interval_list);
        this.adapter = new Unit(Arrays.asList(this.intervalValues), this);
        timeIntervalListView.setAdapter(this.adapter);
        // Marks the row matching the known interval; when it is -1, loadHandler sets the row after
        // the fetch.
        this.adapter.setSelectedValue(this.selectedInterval);
        timeIntervalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetectionTimeIntervalActivity.this.adapter.setSelectedPosition(position);
                DetectionTimeIntervalActivity.this.titleBar.setTitleEnabled(DetectionTimeIntervalActivity.this.isIntervalChanged(), 2);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Fetches only when no interval came with the intent. The 100 ms delay and the
        // isViewActive check skip the call if the page has already gone.
        if (this.selectedInterval == -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DetectionTimeIntervalActivity.this.isViewActive()) {
                        DetectionTimeIntervalActivity.this.showLoading();
                        DetectionTimeIntervalActivity.this.presenter.getChannelSettings(DetectionTimeIntervalActivity.this.deviceId, DetectionTimeIntervalActivity.this.channelId, DetectionTimeIntervalActivity.this.loadHandler);
                    }
                }
            }, 100L);
        }
    }

    /**
     * Maps the adapter's selected row to its interval value, and falls back to 0 when there is no
     * adapter or no valid row.
     */
    protected int getSelectedValue() {
        Unit unit = this.adapter;
        if (unit == null) {
            return 0;
        }
        int index = unit.getSelectedPosition();
        if (index < 0 || index >= this.intervalValues.length) {
            return 0;
        }
        return this.intervalValues[index].intValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each handler is marked cancelled, cleared of queued messages and dropped, so replies
        // arriving after destruction go unhandled. The model is then uninitialised and released.
        CancellableHandler loadCallback = this.loadHandler;
        if (loadCallback != null) {
            loadCallback.setCancelled();
            this.loadHandler.removeCallbacksAndMessages(null);
            this.loadHandler = null;
        }
        CancellableHandler saveCallback = this.saveHandler;
        if (saveCallback != null) {
            saveCallback.setCancelled();
            this.saveHandler.removeCallbacksAndMessages(null);
            this.saveHandler = null;
        }
        BaseModel model = this.presenter;
        if (model != null) {
            model.unInit();
            this.presenter = null;
        }
    }

    @Override
    protected View initTitleView() {
        this.titleBar = (CommonTitle) findViewById(R.id.title);
        this.titleBar.setResources(R.drawable.common_image_nav_back, R.drawable.selector_common_title_save, R.string.device_manager_title_time_interval);
        this.titleBar.setOnTitleClickListener(this);
        // Save starts disabled; row taps enable it only while the choice differs from the loaded
        // interval.
        this.titleBar.setTitleEnabled(false, 2);
        return this.titleBar;
    }
}
