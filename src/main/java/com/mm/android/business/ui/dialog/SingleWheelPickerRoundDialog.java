/*
 * Reuses the single wheel picker's setup through init and, once the view exists, gives its root an
 * opaque white background with rounded corners.
 */
package com.mm.android.business.ui.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The single wheel picker on a card with rounded corners.
 */
public class SingleWheelPickerRoundDialog extends SingleWheelPickerDialog {
    public static SingleWheelPickerRoundDialog newInstance(String title, String unit, List<String> items, int selectedIndex) {
        return init(new SingleWheelPickerRoundDialog(), title, unit, items, selectedIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        // The 16 is in dp and is turned into pixels by the screen density: at a density of 2.0 the
        // radius is 32 pixels.
        card.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        view.setBackground(card);
    }
}
