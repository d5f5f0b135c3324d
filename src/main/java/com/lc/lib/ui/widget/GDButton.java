package com.lc.lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A dialog button: text on a rounded background whose outline width can be set.
 */
public class GDButton extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();

    public GDButton(Context context) {
        this(context, null);
    }

    public GDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0x00000000);
        setBackground(background);
    }

    public void setStrokeWidth(int width) {
        background.setStroke(width, getCurrentTextColor());
    }
}
