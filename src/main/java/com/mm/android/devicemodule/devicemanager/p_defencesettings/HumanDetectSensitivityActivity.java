/*
 * Shows the human detection sensitivity of one device channel on a stepped BubbleSeekBar, lets the
 * user move it, saves the new value to the device and returns it as the activity result. start
 * launches the page for a result with the channel and, optionally, sensitivity info that is
 * already known. initData resolves the device from the cache and creates the DeviceManagerModel.
 * If the passed info is valid the bar is built at once. Otherwise loadSensitivity requests it, and
 * loadHandler either builds the bar or shows a reload button. The save button's enabled state is
 * the unsaved-change flag that the back key, the title click and the discard dialog share.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import app.device.DeviceManagerModel;

import logging.AppLogger;

import handler.ReportingHandler;

import app.provider.ProviderLocator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lc.base.BaseDialogFragment;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.ui.CommonSettingTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.BubbleSeekBar;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HumanDetectSensitivityActivity extends BaseManagerFragmentActivity implements View.OnClickListener, CommonSettingTitle.OnSettingTitleClickListener {
    DHChannel channel;
    DHDevice device;
    /**
     * Holds the min gear, max gear and current sensitivity. Seekbar moves write the new value into
     * it, so it also supplies the value that is saved and returned.
     */
    DevHumanSensitivityInfo sensitivityInfo;
    DeviceManagerModel presenter;
    CommonSettingTitle titleBar;
    RelativeLayout detectLayout;
    BubbleSeekBar seekBar;
    ProgressBar loadingBar;
    TextView reloadButton;
    TextView saveButton;
    /**
     * Sensitivity as first loaded, -1 until valid info arrives. Save is enabled only while the bar
     * differs from it.
     */
    int originalSensitivity = -1;

    @SuppressLint({"HandlerLeak"})
    ReportingHandler loadHandler = new ReportingHandler() {
        @SuppressLint({"WrongConstant"})
        @Override
        public void onMessage(Message msg) {
            // Hides the spinner whatever the outcome, because loadSensitivity showed it.
            HumanDetectSensitivityActivity.this.loadingBar.setVisibility(8);
            AppLogger.log("getHumanSensitivityHandler-msg.what: " + msg.what);
            if (1 == msg.what) {
                HumanDetectSensitivityActivity.this.sensitivityInfo = (DevHumanSensitivityInfo) msg.obj;
                AppLogger.log("getHumanSensitivityHandler-sensitivity: " + (HumanDetectSensitivityActivity.this.sensitivityInfo != null ? HumanDetectSensitivityActivity.this.sensitivityInfo.sensitivity : "null"));
                if (HumanDetectSensitivityActivity.this.sensitivityInfo != null && HumanDetectSensitivityActivity.this.sensitivityInfo.isValidData()) {
                    HumanDetectSensitivityActivity activity = HumanDetectSensitivityActivity.this;
                    // Resets the baseline so the reloaded value counts as unchanged.
                    activity.originalSensitivity = activity.sensitivityInfo.getSensitivityInt();
                    HumanDetectSensitivityActivity.this.seekBar.setVisibility(0);
                    HumanDetectSensitivityActivity owner = HumanDetectSensitivityActivity.this;
                    owner.configureSeekBar(owner.sensitivityInfo.getMinGear(), HumanDetectSensitivityActivity.this.sensitivityInfo.getMaxGear(), HumanDetectSensitivityActivity.this.sensitivityInfo.getSensitivityInt());
                    return;
                }
                HumanDetectSensitivityActivity.this.reloadButton.setVisibility(0);
                return;
            }
            HumanDetectSensitivityActivity.this.reloadButton.setVisibility(0);
        }
    };
    @SuppressLint({"HandlerLeak"})
    ReportingHandler saveHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            HumanDetectSensitivityActivity.this.dismissLoading();
            AppLogger.log("setHumanSensitivityHandler-msg.what: " + msg.what);
            if (1 == msg.what) {
                boolean res = ((Boolean) msg.obj).booleanValue();
                AppLogger.log("setHumanSensitivityHandler-res: " + res);
                if (res) {
                    HumanDetectSensitivityActivity.this.showToast(R.string.device_manager_save_success);
                    HumanDetectSensitivityActivity.this.returnResult();
                    return;
                }
            }
            HumanDetectSensitivityActivity.this.showToast(R.string.device_manager_save_failed);
        }
    };

    /**
     * Both objects travel as Serializable extras under the keys initData reads. deviceData may be
     * null, and then the page fetches the value itself. The caller gets the saved value back in
     * its result under SENSITIVITY.
     */
    public static void start(@NonNull Activity activity, @NonNull DHChannel channel, DevHumanSensitivityInfo deviceData, int requestCode) {
        Intent intent = new Intent(activity, HumanDetectSensitivityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        bundle.putSerializable("SENSITIVITY", deviceData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
            this.sensitivityInfo = (DevHumanSensitivityInfo) bundle.getSerializable("SENSITIVITY");
        }
        // Without a channel the page has no device to address, so it closes at once.
        if (this.channel == null) {
            finish();
            return;
        }
        // Looks up the device in the shared cache by the channel's device id; loadSensitivity and
        // saveSensitivity both read its id.
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(this.channel.getDeviceId());
        this.presenter = new DeviceManagerModel();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void initView() {
        super.initView();
        this.detectLayout = (RelativeLayout) findViewById(R.id.rlDetectSensitivity);
        this.loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        this.reloadButton = (TextView) findViewById(R.id.btnReload);
        this.reloadButton.setOnClickListener(this);
        this.reloadButton.setVisibility(8);
        this.saveButton = (TextView) findViewById(R.id.bntSave);
        this.saveButton.setOnClickListener(this);
        // Save stays disabled until the user moves the bar away from the original value.
        this.saveButton.setEnabled(false);
        this.seekBar = (BubbleSeekBar) findViewById(R.id.bsbSensitivity);
        AppLogger.log("initView- humanSensitivityInfo: " + (this.sensitivityInfo != null ? "not null" : "null"));
        // Valid passed-in info skips the fetch entirely.
        if (this.sensitivityInfo != null && this.sensitivityInfo.isValidData()) {
            this.originalSensitivity = this.sensitivityInfo.getSensitivityInt();
            this.seekBar.setVisibility(0);
            configureSeekBar(this.sensitivityInfo.getMinGear(), this.sensitivityInfo.getMaxGear(), this.sensitivityInfo.getSensitivityInt());
            return;
        }
        loadSensitivity();
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means an unsaved change, so leaving asks first.
        if (this.saveButton.isEnabled()) {
            showAbandonDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSettingTitleClick(int id) {
        // Every title click, whatever its id, is handled as back.
        if (this.saveButton.isEnabled()) {
            showAbandonDialog();
        } else {
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bntSave) {
            saveSensitivity();
        } else if (id == R.id.btnReload) {
            loadSensitivity();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_human_detection_sensitivity;
    }

    void loadSensitivity() {
        // Hides the reload button and the bar and shows the spinner while the reply is awaited.
        // Each tap on reload comes through here again.
        this.reloadButton.setVisibility(8);
        this.seekBar.setVisibility(8);
        this.loadingBar.setVisibility(0);
        // The request goes out through setTagName, with loadHandler as the reply target.
        this.presenter.setTagName(this.device.getDeviceId(), this.channel.getChannelId(), this.loadHandler);
    }

    void saveSensitivity() {
        showLoading();
        // Sends the value that the seekbar listener already wrote into sensitivityInfo;
        // saveHandler closes the loading dialog.
        this.presenter.setHumanDetectionSensitivity(this.device.getDeviceId(), this.channel.getChannelId(), this.sensitivityInfo.getSensitivityInt(), this.saveHandler);
    }

    void returnResult() {
        Intent intent = new Intent();
        // The integer under SENSITIVITY is read from sensitivityInfo, so it equals what was just
        // saved; -1 is RESULT_OK.
        intent.putExtra("SENSITIVITY", this.sensitivityInfo.getSensitivityInt());
        setResult(-1, intent);
        finish();
    }

    @Override
    protected View initTitleView() {
        this.titleBar = (CommonSettingTitle) findViewById(R.id.tvTitle);
        this.titleBar.setTitle(R.string.device_human_detection_sensitivity);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    void configureSeekBar(int min, int max, int current) {
        int normalColor = ContextCompat.getColor(this, R.color.c64);
        int clicColor = ContextCompat.getColor(this, R.color.c10);
        // A sectionCount of max - min gives one section per gear, and seekBySection with
        // seekStepSection snaps to whole gears. Example: min 1 and max 5 give 4 sections, with
        // stops at 1, 2, 3, 4 and 5. floatType(false) keeps the progress integral.
        this.seekBar.getConfigBuilder().min(min).max(max).progress(current).sectionCount(max - min).trackColor(normalColor).secondTrackColor(clicColor).thumbColor(clicColor).showSectionText().sectionTextColor(ContextCompat.getColor(this, R.color.c70)).sectionTextSize(18).showThumbText().touchToSeek().thumbTextColor(clicColor).thumbTextSize(18).bubbleColor(clicColor).bubbleTextSize(18).showSectionMark().seekStepSection().seekBySection().autoAdjustSectionMark().sectionTextPosition(2).hideBubble(false).thumbRadiusOnDragging(24).thumbRadius(16).alwaysShowBubble(true).markColor(ContextCompat.getColor(this, R.color.c41)).floatType(false).rtl(false).showProgressText(true).touchable(true).build();
        this.seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void onProgressSettled(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                AppLogger.log("setOnTouchNumberListener-progress: " + progress);
                // Moving away from originalSensitivity enables save and stores the new gear as a
                // string. Moving back only disables save and leaves the last stored string in
                // place.
                if (HumanDetectSensitivityActivity.this.originalSensitivity != progress) {
                    HumanDetectSensitivityActivity.this.saveButton.setEnabled(true);
                    HumanDetectSensitivityActivity.this.sensitivityInfo.sensitivity = String.valueOf(progress);
                    return;
                }
                HumanDetectSensitivityActivity.this.saveButton.setEnabled(false);
            }
        });
    }

    @Override
    public void unInit() {
        // Cancels both handlers and clears their queues so late replies do not reach the views.
        super.unInit();
        removeHandler(this.loadHandler);
        removeHandler(this.saveHandler);
    }

    private void removeHandler(ReportingHandler handler) {
        // A null handler is skipped.
        if (handler == null) {
            return;
        }
        handler.setCancelled();
        handler.removeCallbacksAndMessages(null);
    }

    /** Asks whether to drop the unsaved sensitivity; confirming leaves the page. */
    private void showAbandonDialog() {
        BaseDialogFragment dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_notice)
                .setMessage(R.string.common_is_abandon_change)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        finish();
                    }
                }).create();
        // The dialog is registered in the fragment manager under its class name as the tag.
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }
}
