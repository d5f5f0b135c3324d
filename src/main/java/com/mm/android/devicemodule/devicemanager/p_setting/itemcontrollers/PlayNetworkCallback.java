package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import model.CacheKeys;

/** A plain settings row: it shows the row the page built and opens its page. */
public class PlayNetworkCallback<T> extends BaseItemController<T> {
    public PlayNetworkCallback(Fragment fragment, CacheKeys item) {
        super(fragment, item);
    }
}
