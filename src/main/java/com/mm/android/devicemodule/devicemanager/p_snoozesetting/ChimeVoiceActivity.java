/*
 * Settings screen for chime sounds, with switches for audio alert, motion voice, event alert and
 * snooze, plus a snooze schedule row. ChimeVoicePresenter drives the items through the
 * MotionSettingsView callbacks, which map onto items by position rather than by name.
 * setMotionVoice sets the audio-alert switch, setMotionSnapshot sets the snooze switch, and
 * several other callbacks only toggle loading indicators. Switch taps go back to the presenter
 * through its setInfo methods, and the first query is posted 600 ms after the views are built.
 */
package com.mm.android.devicemodule.devicemanager.p_snoozesetting;

import app.device.view.ChannelInfoView;
import app.device.view.MotionSettingsView;

import presenter.ChimeVoicePresenter;

import android.os.Handler;
import android.view.View;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.business.ui.CommonSettingTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChimeVoiceActivity<T extends ChannelInfoView> extends BaseManagerFragmentActivity<T> implements MotionSettingsView, CommonSettingTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener {
    private CommonItem audioAlertItem;
    private CommonItem eventAlertItem;
    private CommonItem motionVoiceItem;
    private CommonItem snoozeItem;
    private CommonItem snoozeScheduleItem;

    /**
     * This callback sets the motion-voice switch, whereas setMotionRecord drives that item's
     * loading indicator.
     */
    @Override
    public void setMotionAllDay(boolean selected) {
        // The null checks let presenter callbacks arriving before initView assigns the items do
        // nothing instead of failing.
        if (this.motionVoiceItem != null) {
            this.motionVoiceItem.setSwitchSelected(selected);
        }
    }

    @Override
    public void setMotionEmail(boolean selected) {
        if (this.eventAlertItem != null) {
            this.eventAlertItem.setLoadingVisible(selected);
        }
    }

    @Override
    public void setMotionEnabled(boolean selected) {
        if (this.snoozeItem != null) {
            this.snoozeItem.setLoadingVisible(selected);
        }
    }

    @Override
    public void setMotionPush(boolean selected) {
        if (this.audioAlertItem != null) {
            this.audioAlertItem.setLoadingVisible(selected);
        }
    }

    @Override
    public void setMotionRecord(boolean selected) {
        if (this.motionVoiceItem != null) {
            this.motionVoiceItem.setLoadingVisible(selected);
        }
    }

    @Override
    public void setMotionSnapshot(boolean selected) {
        if (this.snoozeItem != null) {
            this.snoozeItem.setSwitchSelected(selected);
            // 0 and 8 are View.VISIBLE and View.GONE, so the schedule row shows only while snooze
            // is on. snoozeScheduleItem is assigned in initView together with snoozeItem.
            this.snoozeScheduleItem.setVisibility(selected ? 0 : 8);
        }
    }

    @Override
    public void setMotionSound(boolean selected) {
        if (this.eventAlertItem != null) {
            this.eventAlertItem.setSwitchSelected(selected);
        }
    }

    @Override
    public void setMotionVoice(boolean selected) {
        if (this.audioAlertItem != null && this.motionVoiceItem != null) {
            this.audioAlertItem.setSwitchSelected(selected);
            // The motion-voice row is shown only while the audio alert is on.
            this.motionVoiceItem.setVisibility(selected ? 0 : 8);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_chime_voice;
    }

    @Override
    protected void initData() {
        ((ChannelInfoView) this.mPresenter).handleIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_chime_voice);
    }

    @Override
    public void initPresenter() {
        // The base presenter is created first and then replaced by the chime presenter.
        super.initPresenter();
        this.mPresenter = (T) new ChimeVoicePresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        this.audioAlertItem = findViewById(R.id.device_tip_voice_item);
        this.audioAlertItem.setTitle(R.string.device_manage_audio_alert);
        this.audioAlertItem.setSubVisible(false);
        this.audioAlertItem.setSwitchSelected(false);
        this.audioAlertItem.setOnSwitchClickListener(this);
        this.motionVoiceItem = findViewById(R.id.wander_detection_voice_item);
        this.motionVoiceItem.setTitle(R.string.device_manage_montion_voice);
        this.motionVoiceItem.setSubVisible(false);
        this.motionVoiceItem.setSwitchSelected(false);
        this.motionVoiceItem.setOnSwitchClickListener(this);
        this.eventAlertItem = findViewById(R.id.device_alarm_voice_item);
        this.eventAlertItem.setTitle(R.string.device_manage_event_alert);
        this.eventAlertItem.setSubVisible(false);
        this.eventAlertItem.setSwitchSelected(false);
        this.eventAlertItem.setOnSwitchClickListener(this);
        // The event-alert item starts hidden, and nothing in this class makes it visible again.
        this.eventAlertItem.setVisibility(8);
        this.snoozeItem = findViewById(R.id.snooze_time_schedule_item);
        this.snoozeItem.setTitle(R.string.device_manage_snooze_alert);
        this.snoozeItem.setSubVisible(false);
        this.snoozeItem.setSwitchSelected(false);
        this.snoozeItem.setOnSwitchClickListener(this);
        this.snoozeScheduleItem = findViewById(R.id.snooze_schedule_setting_item);
        this.snoozeScheduleItem.setTitle(R.string.device_manage_event_schedule);
        this.snoozeScheduleItem.setSubVisible(true);
        this.snoozeScheduleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This opens the snooze schedule list for the same device and channel, using ids
                // taken from the presenter.
                SnoozePeriodListActivity.start(ChimeVoiceActivity.this, ((ChannelInfoView) ChimeVoiceActivity.this.mPresenter).getDeviceId(), ((ChannelInfoView) ChimeVoiceActivity.this.mPresenter).getChannelId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Query the current settings shortly after the views are set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ChannelInfoView) ChimeVoiceActivity.this.mPresenter).clearInfo();
                ((ChannelInfoView) ChimeVoiceActivity.this.mPresenter).refreshInfo();
                ((ChannelInfoView) ChimeVoiceActivity.this.mPresenter).showInfoPanel();
                ((ChannelInfoView) ChimeVoiceActivity.this.mPresenter).hideInfoPanel();
            }
        }, 600L);
        // Both dependent rows start hidden until the presenter reports real values: the
        // motion-voice row and the snooze schedule row.
        setMotionVoice(false);
        setMotionSnapshot(false);
    }

    @Override
    protected View initTitleView() {
        CommonSettingTitle tvTitle = (CommonSettingTitle) findViewById(R.id.tvTitle);
        tvTitle.setTitleText(R.string.device_manage_chime_voice);
        tvTitle.setOnTitleClickListener(this);
        // The title is set up here, but null is returned instead of the title view.
        return null;
    }

    @Override
    public void onTitleMenuClick(int menuID) {
        // Menu id 1 on the setting title closes the screen.
        if (menuID == 1) {
            finish();
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        // Each item's switch state, as read when the callback fires, is forwarded to the matching
        // presenter setter.
        if (v == this.audioAlertItem) {
            ((ChannelInfoView) this.mPresenter).setInfoEnabled(this.audioAlertItem.isSwitchSelected());
        } else if (v == this.motionVoiceItem) {
            ((ChannelInfoView) this.mPresenter).setInfoSelected(this.motionVoiceItem.isSwitchSelected());
        } else if (v == this.eventAlertItem) {
            ((ChannelInfoView) this.mPresenter).setInfoVisible(this.eventAlertItem.isSwitchSelected());
        } else if (v == this.snoozeItem) {
            ((ChannelInfoView) this.mPresenter).setInfoHighlight(this.snoozeItem.isSwitchSelected());
        }
    }
}
