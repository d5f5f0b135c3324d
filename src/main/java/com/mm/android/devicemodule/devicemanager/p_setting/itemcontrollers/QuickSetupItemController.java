package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import model.CacheKeys;
import presenters.QuickSetupPresenter;

/** The quick setup row: its sub page gets the presenter's device and the quick setup page type. */
public class QuickSetupItemController extends PlayNetworkCallback {
    public QuickSetupItemController(Fragment fragment, CacheKeys item, QuickSetupPresenter presenter) {
        super(fragment, item);
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_QUICK_SETUP");
        item.setExtras(extras);
    }
}
