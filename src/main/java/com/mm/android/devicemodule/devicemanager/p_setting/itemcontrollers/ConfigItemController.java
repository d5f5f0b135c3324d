package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import model.CacheKeys;

/** A row of the channel settings page as the page built it: it shows the row and opens its page. */
public class ConfigItemController<T> extends ItemController<T> {
    public ConfigItemController(Fragment fragment, CacheKeys item) {
        super(fragment, item);
    }
}
