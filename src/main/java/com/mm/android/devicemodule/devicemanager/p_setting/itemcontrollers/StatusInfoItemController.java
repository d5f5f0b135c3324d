package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.app.Activity;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The channel's status under its card: its label and whether the channel is online. */
public class StatusInfoItemController {
    private final Activity activity;
    private final DHChannel channel;
    private TextView statusView;
    private TextView statusLabel;

    public StatusInfoItemController(Activity activity, DHChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }

    public void setStatusLabel(TextView statusLabel) {
        this.statusLabel = statusLabel;
    }

    /** Shows the label and the channel's status ("offline" in any case reads offline) in the views handed in. */
    public void show() {
        if (statusLabel != null) {
            statusLabel.setText(R.string.device_setting_status);
        }
        if (statusView != null) {
            statusView.setText("offline".equalsIgnoreCase(channel.getStatus()) ? R.string.common_offline : R.string.common_online);
        }
    }
}
