package com.mm.android.business.ui.spinnerwheel.adapters;

import android.content.Context;

/**
 * The texts a wheel shows, one an item.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
