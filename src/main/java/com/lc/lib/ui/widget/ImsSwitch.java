/*
 * Adds nothing to SwitchCompat but its own type name; both constructors pass straight through.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 应用统一样式的开关。
 */
public class ImsSwitch extends SwitchCompat {

    public ImsSwitch(Context context) {
        super(context);
    }

    public ImsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
