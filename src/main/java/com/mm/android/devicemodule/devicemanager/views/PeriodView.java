package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The list of periods a device key is valid in, one row a period.
 */
public class PeriodView extends LinearLayout {
    public PeriodView(Context context) {
        this(context, null);
    }

    public PeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** One period of the list, as the device key contract (DevKeyView) hands them on. */
    public static class Period {
    }
}
