package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The local storage row of a channel's page, its storage bar with it: its device's row (RecordPlayerPresenter). */
public class LocalStorageItemController<T> extends RecordPlayerPresenter {
    public LocalStorageItemController(Fragment fragment, DHChannel channel, View progressView) {
        super(fragment, deviceOf(channel), progressView);
    }
}
