/*
 * Answers the offline-device dialog opened by DeleteClickListener: retry continues to the normal
 * delete confirmation, and ignore calls disableChannel on the fragment's presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import app.device.view.ChannelHolderView;

import com.mm.android.devicemodule.devicemanager.views.DeleteConfirmListener;

class DeleteDialogCallback implements DeleteConfirmListener {
    final DeleteClickListener listener;
    DeleteDialogCallback(DeleteClickListener pListener) {
        listener = pListener;
    }

    @Override
    public void onRetry() {
        listener.confirmDelete();
    }

    @Override
    public void onIgnore() {
        ((ChannelHolderView) listener.fragment.presenter).disableChannel();
    }
}
