package com.mm.android.devicemodule.devicemanager.views;

/**
 * The answer to the offline-device delete dialog: try the device again, or go on without it.
 */
public interface DeleteConfirmListener {
    void onRetry();

    void onIgnore();
}
