package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import model.CacheKeys;

/**
 * A row of the channel settings page whose data the page loads ahead of its layout (loadData) and
 * may hand on later (updateData, a broadcast's extras), the row shown again with it.
 */
public abstract class ItemController<T> extends BaseItemController<T> {
    private View row;

    protected ItemController(Fragment fragment, CacheKeys item) {
        super(fragment, item);
    }

    public void loadData() {
        initData();
    }

    /** Takes the new data into the row (onUpdate) and shows it again when it is laid out. */
    public void updateData(Bundle data) {
        onUpdate(data);
        if (row != null) {
            bind(row);
        }
    }

    protected void onUpdate(Bundle data) {
    }

    @Override
    public void bind(View view) {
        row = view;
        super.bind(view);
    }
}
