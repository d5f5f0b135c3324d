/*
 * An AppCompatButton whose setStrokeWidth replaces the background with a transparent shape
 * outlined in light grey.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A flat dialog button that can draw a thin outline.
 */
public class GDButton extends AppCompatButton {

    public GDButton(Context context) {
        super(context);
    }

    public GDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int width) {
        // Each call builds a new drawable with the width in pixels, so any earlier background,
        // state lists included, is dropped.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setStroke(width, Color.LTGRAY);
        setBackground(background);
    }
}
