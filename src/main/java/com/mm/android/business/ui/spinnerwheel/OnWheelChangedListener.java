package com.mm.android.business.ui.spinnerwheel;

/**
 * Hears a wheel's current item change.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
