/*
 * Shows a title, an area wheel, a city wheel and a confirm button, all built in code inside a
 * vertical layout. The area wheel lists firstNames, and the city wheel is filled from the
 * secondNames entry at the same index. It is refilled each time the area changes. Confirm turns
 * the two wheel values into a city by indexing groupAreas in the same way, so groupAreas,
 * firstNames and secondNames must share one order.
 */
package com.mm.android.devicemodule.devicemanager.views;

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
import androidx.fragment.app.DialogFragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Two linked wheels: an area, then a city of that area. Confirm hands the picked city (from the
 * group areas when set, else null) to the listener; getSelectedPositions gives both positions.
 */
public class BiserialWheelPickerDialog extends DialogFragment {
    private String title;
    private ArrayList<String> firstNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> secondNames = new ArrayList<>();
    private int firstPosition;
    private int secondPosition;
    /**
     * Read only on confirm: area position i is looked up as groupAreas.get(i). While it is null,
     * confirm passes null to the listener.
     */
    private List<TimeZoneCountry.GroupArea> groupAreas;
    private OnConfirmListener listener;
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;

    public interface OnConfirmListener {
        void onConfirm(TimeZoneCountry.City city);
    }

    public static BiserialWheelPickerDialog newInstance(String title, ArrayList<String> firstNames, int firstPosition,
                                                        ArrayList<ArrayList<String>> secondNames, int secondPosition) {
        BiserialWheelPickerDialog dialog = new BiserialWheelPickerDialog();
        dialog.title = title;
        dialog.firstNames = firstNames;
        dialog.firstPosition = firstPosition;
        dialog.secondNames = secondNames;
        dialog.secondPosition = secondPosition;
        return dialog;
    }

    public void setGroupAreas(List<TimeZoneCountry.GroupArea> groupAreas) {
        this.groupAreas = groupAreas;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /** The area and city positions picked, or an empty array before the wheels exist. */
    public int[] getSelectedPositions() {
        if (firstWheel == null || secondWheel == null) {
            return new int[0];
        }
        return new int[]{firstWheel.getValue(), secondWheel.getValue()};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(requireContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        root.addView(titleView);
        LinearLayout wheels = new LinearLayout(requireContext());
        firstWheel = new NumberPicker(requireContext());
        secondWheel = new NumberPicker(requireContext());
        // With no area names the wheel keeps NumberPicker's default range of 0..0, so getValue
        // gives 0 and the city wheel is still filled from secondNames entry 0. A start position
        // past the end is capped: position 5 with 3 names shows index 2.
        if (!firstNames.isEmpty()) {
            firstWheel.setMinValue(0);
            firstWheel.setMaxValue(firstNames.size() - 1);
            firstWheel.setDisplayedValues(firstNames.toArray(new String[0]));
            firstWheel.setValue(Math.min(firstPosition, firstNames.size() - 1));
        }
        // The first fill keeps the given city position. After that, each area change starts the
        // city wheel again at 0.
        fillSecond(firstWheel.getValue(), secondPosition);
        firstWheel.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(newVal, 0));
        wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels);
        TextView confirm = new TextView(requireContext());
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(24, 32, 24, 32);
        confirm.setText(R.string.common_confirm);
        // The dialog is not dismissed here. With no listener set, a click does nothing.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(pickedCity());
            }
        });
        root.addView(confirm);
        return root;
    }

    private void fillSecond(int first, int position) {
        // An area index outside secondNames, or one with no cities, returns before the wheel is
        // touched, so the wheel keeps whatever it showed before.
        if (first < 0 || first >= secondNames.size() || secondNames.get(first).isEmpty()) {
            return;
        }
        List<String> names = secondNames.get(first);
        // Clearing the old names first keeps a shorter old array from being checked against the
        // new range as the maximum changes.
        secondWheel.setDisplayedValues(null);
        secondWheel.setMinValue(0);
        secondWheel.setMaxValue(names.size() - 1);
        secondWheel.setDisplayedValues(names.toArray(new String[0]));
        // The position is capped at the last city: position 4 with 2 cities selects index 1.
        secondWheel.setValue(Math.min(position, names.size() - 1));
    }

    private TimeZoneCountry.City pickedCity() {
        if (groupAreas == null) {
            return null;
        }
        int[] positions = getSelectedPositions();
        // Fewer than two positions means the wheels were not created yet. An area position past
        // groupAreas also gives null.
        if (positions.length < 2 || positions[0] >= groupAreas.size()) {
            return null;
        }
        List<TimeZoneCountry.City> list = groupAreas.get(positions[0]).getCityList();
        // A city position outside that area's city list gives null instead of throwing.
        return positions[1] < list.size() ? list.get(positions[1]) : null;
    }
}
