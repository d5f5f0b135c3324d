/*
 * Wraps a platform AlertDialog, built once in the constructor, that shows the offline-delete
 * message. "Delete anyway" calls onPositiveClick and cancel calls onNegativeClick; either button
 * then closes the dialog. show() can be called again on the same instance.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.AlertDialog;
import android.content.Context;

import com.mm.android.devicemodule.R;

/**
 * Asks once more before deleting an offline device.
 */
public class DeleteConfirmDialog {
    private final AlertDialog dialog;

    public DeleteConfirmDialog(final DialogActionListener listener, Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.device_manager_device_offline_delete_tip)
                .setPositiveButton(R.string.device_manager_delete_anyway, (d, w) -> listener.onPositiveClick())
                .setNegativeButton(R.string.common_cancel, (d, w) -> listener.onNegativeClick())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
