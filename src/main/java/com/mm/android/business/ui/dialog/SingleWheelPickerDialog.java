/*
 * Shows a title, a NumberPicker over a list of strings with a unit label beside it, and an OK text
 * that acts as the confirm button, all built in code. newInstance and the generic init fill the
 * fields before any view exists, so subclasses reuse the same setup through init. getSelectedIndex
 * reads the live wheel once the view is built, and the start index before that. A confirm
 * listener, when set, replaces the default dismiss.
 */
package com.mm.android.business.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.lc.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of choices with a title and a unit after the value; the confirm button is the
 * caller's, which reads getSelectedIndex and closes the dialog.
 */
public class SingleWheelPickerDialog extends BaseDialogFragment {
    protected String title;
    protected String unit;
    protected List<String> items = new ArrayList<>();
    protected int selectedIndex;
    private NumberPicker wheel;
    private View.OnClickListener confirmListener;

    public static SingleWheelPickerDialog newInstance(String title, String unit, List<String> items, int selectedIndex) {
        return init(new SingleWheelPickerDialog(), title, unit, items, selectedIndex);
    }

    /**
     * Generic so that a subclass's newInstance gets its own type back; a null list becomes an
     * empty one, so onCreateView can call isEmpty on it.
     */
    protected static <D extends SingleWheelPickerDialog> D init(D dialog, String title, String unit, List<String> items, int selectedIndex) {
        dialog.title = title;
        dialog.unit = unit;
        dialog.items = items != null ? items : new ArrayList<>();
        dialog.selectedIndex = selectedIndex;
        return dialog;
    }

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public int getSelectedIndex() {
        // Before onCreateView runs there is no wheel, so the index passed to newInstance comes
        // back unchanged.
        return wheel != null ? wheel.getValue() : selectedIndex;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(requireContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        root.addView(titleView);
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER);
        wheel = new NumberPicker(requireContext());
        // With no items, the picker's range and labels are left at its defaults.
        if (!items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
            // Clamps the start index into range: with 5 items, 7 becomes 4 and -2 becomes 0.
            wheel.setValue(Math.max(0, Math.min(selectedIndex, items.size() - 1)));
        }
        row.addView(wheel);
        TextView unitView = new TextView(requireContext());
        unitView.setText(unit);
        row.addView(unitView);
        root.addView(row);
        TextView confirm = new TextView(requireContext());
        confirm.setGravity(Gravity.CENTER);
        // These padding values are raw pixels, not scaled by screen density.
        confirm.setPadding(24, 32, 24, 32);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            // A listener that is set takes over the click completely, so it must close the dialog
            // itself.
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
        root.addView(confirm);
        return root;
    }
}
