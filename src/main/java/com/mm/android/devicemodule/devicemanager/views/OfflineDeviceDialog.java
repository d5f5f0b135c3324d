package com.mm.android.devicemodule.devicemanager.views;

import android.app.AlertDialog;
import android.content.Context;

import com.mm.android.devicemodule.R;

/**
 * Told the device is offline before deleting it: delete anyway (the normal delete confirmation),
 * configure its network again (ignore the delete), or cancel.
 */
public class OfflineDeviceDialog {
    private final AlertDialog dialog;

    public OfflineDeviceDialog(final DeleteConfirmListener listener, Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.device_manager_device_offline_delete_tip)
                .setPositiveButton(R.string.device_manager_delete_anyway, (d, w) -> listener.onRetry())
                .setNegativeButton(R.string.device_setting_network_config, (d, w) -> listener.onIgnore())
                .setNeutralButton(R.string.common_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
