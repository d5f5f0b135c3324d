/*
 * Overrides setPressed so the whole layout, children included, drops to 60% opacity while pressed
 * and returns to full opacity on release.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that dims while pressed.
 */
public class PressAlphaConstraintLayout extends ConstraintLayout {
    public PressAlphaConstraintLayout(Context context) {
        super(context);
    }

    public PressAlphaConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Overwrites any alpha set elsewhere each time the pressed state changes.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
