/*
 * Loads a channel's sensitivity once, when the view is bound, and keeps it in level, which both
 * the row text and the request to the sensitivity page use. bindView reads the two ids, sets up
 * the back title and starts loadSensitivity. The ViewHandler task of loadSensitivity either shows
 * the level or shows an error toast. Tapping the row starts the sensitivity page through the host
 * activity, and its result updates level. onDestroy cancels the task before it releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_Intrusiondetection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lc.base.BaseFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionSensitivityActivity;
import com.mm.android.unifiedapimodule.entity.device.SensitivityInfo;

import app.device.DeviceManagerModel;
import errors.ErrorMessages;
import handler.ViewHandler;

/**
 * 智能入侵设置 (opened as IntrusionDetectionActivity with device_id and channel_id): the channel's intrusion
 * detection sensitivity ("crSens"), loaded from the device; its row opens the sensitivity page in intrusion mode
 * and shows the level that page saves.
 */
public class IntrusionDetectionFragment extends BaseFragment {
    private static final int REQUEST_SENSITIVITY = 101;
    private DeviceManagerModel model = new DeviceManagerModel();
    private String deviceId;
    private String channelId;
    /**
     * -1 means not loaded or no gear; showLevel turns any value below 1 into an empty text.
     */
    private int level = -1;
    private TextView levelText;
    private ViewHandler sensitivityTask;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_intrusion_detection;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Missing arguments give an empty bundle, so both ids are then null and no exception is
        // thrown.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        deviceId = arguments.getString("device_id");
        channelId = arguments.getString("channel_id");
        CommonTitle title = rootView.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_settings_intrusion_detection);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                // Only position 0 closes the page, and only while the fragment still has an
                // activity.
                if (position == 0 && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        levelText = rootView.findViewById(R.id.intrusion_sensitivity_value);
        // The fragment itself is the click listener; onClick below tells this row by its id.
        rootView.findViewById(R.id.intrusion_sensitivity).setOnClickListener(this);
        loadSensitivity();
    }

    private void loadSensitivity() {
        showLoading();
        // The task is tied to this fragment. handleViewMessage takes what 1 as success with a
        // SensitivityInfo in obj; any other what counts as a failure with the error code in arg1.
        sensitivityTask = new ViewHandler(this) {
            @Override
            protected void onViewActive() {
                dismissLoading();
            }

            @Override
            public void refresh() {
                showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    SensitivityInfo info = (SensitivityInfo) msg.obj;
                    // A null info or a null or empty gear gives -1; any other gear must be integer
                    // text, or parseInt throws. Example: gear "3" shows "3".
                    showLevel(info == null || info.gear == null || info.gear.isEmpty() ? -1 : Integer.parseInt(info.gear));
                } else {
                    showToast(ErrorMessages.getMessage(msg.arg1, getContext()));
                }
            }
        };
        // The model takes the kind second, as the sensitivity presenter hands it.
        model.setFaceGroup(deviceId, "crSens", channelId, sensitivityTask);
    }

    private void showLevel(int level) {
        this.level = level;
        // Levels of 0 and below show an empty text.
        levelText.setText(level < 1 ? "" : String.valueOf(level));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.intrusion_sensitivity && getActivity() != null) {
            Intent intent = new Intent(getActivity(), DetectionSensitivityActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            intent.putExtra("DETECTION_SENSITIVITY_MODE", DeviceConstant.DetectionMode.IntrusionSensitivityMode.name());
            // Passes the current level, which is -1 when none was loaded.
            intent.putExtra("DETECTION_SENSITIVITY_LEVEL", level);
            // The host activity hands the result on to this page.
            getActivity().startActivityForResult(intent, REQUEST_SENSITIVITY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; when the extra is missing, the level stays as it was.
        if (requestCode == REQUEST_SENSITIVITY && resultCode == -1 && data != null) {
            showLevel(data.getIntExtra("DETECTION_SENSITIVITY_LEVEL", level));
        }
    }

    @Override
    public void onDestroy() {
        // The load task is marked cancelled before the model is released.
        if (sensitivityTask != null) {
            sensitivityTask.setCancelled();
        }
        model.unInit();
        super.onDestroy();
    }
}
