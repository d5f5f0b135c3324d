package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/**
 * The local storage row of a device with a storage card (LocalStorage): the card's state; the
 * page's storage bar shows with the row.
 */
public class RecordPlayerPresenter extends BaseItemController {

    public RecordPlayerPresenter(Fragment fragment, DHDevice device, View progressView) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_storage))
                .setValue(device.getSdcardStatus()).setSupported(device.hasAbility("LocalStorage")));
        if (progressView != null) {
            progressView.setVisibility(isSupported() ? View.VISIBLE : View.GONE);
        }
    }
}
