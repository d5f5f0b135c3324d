/*
 * Builds its view in code: a title, four NumberPickers (start hour, start minute, end hour, end
 * minute) with a dash between start and end, and a confirm button. The arguments preset the
 * pickers, clamped to their range, and missing keys give 0. Confirm only reports the current
 * picker values and this fragment. It neither dismisses the dialog nor checks that start comes
 * before end, so both are left to the listener.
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

import com.lc.base.BaseDialogFragment;
import com.mm.android.devicemodule.R;

/**
 * Picks a time period: start and end hour and minute, preset from the arguments BEGIN_HOUR,
 * BEGIN_MINUTE, END_HOUR and END_MINUTE, titled by "commonSelectDialogTitle". Confirm hands the
 * four values and the dialog to the listener, which closes it when they are valid.
 */
public class PeriodSelectDialog extends BaseDialogFragment {
    /**
     * Held only in a field, so it is null after the system recreates the fragment, and confirm
     * then does nothing.
     */
    private OnPeriodSelectListener listener;

    public interface OnPeriodSelectListener {
        void onPeriodSelected(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    public void setOnPeriodSelectListener(OnPeriodSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments an empty Bundle is read, so every lookup takes its default: a blank
        // title and 0:00 - 0:00.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(requireContext());
        title.setGravity(Gravity.CENTER);
        title.setText(args.getString("commonSelectDialogTitle", ""));
        root.addView(title);
        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        // Hours range from 0 to 23 and minutes from 0 to 59.
        final NumberPicker startHour = picker(23, args.getInt("BEGIN_HOUR"));
        final NumberPicker startMinute = picker(59, args.getInt("BEGIN_MINUTE"));
        final NumberPicker endHour = picker(23, args.getInt("END_HOUR"));
        final NumberPicker endMinute = picker(59, args.getInt("END_MINUTE"));
        pickers.addView(startHour);
        pickers.addView(startMinute);
        TextView to = new TextView(requireContext());
        to.setText("-");
        pickers.addView(to);
        pickers.addView(endHour);
        pickers.addView(endMinute);
        root.addView(pickers);
        TextView confirm = new TextView(requireContext());
        confirm.setGravity(Gravity.CENTER);
        confirm.setText(R.string.common_confirm);
        confirm.setPadding(24, 32, 24, 32);
        // The values are read when the button is tapped, so they reflect wherever the user left
        // the pickers.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPeriodSelected(startHour.getValue(), startMinute.getValue(),
                        endHour.getValue(), endMinute.getValue(), PeriodSelectDialog.this);
            }
        });
        root.addView(confirm);
        return root;
    }

    private NumberPicker picker(int max, int value) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Clamps before setValue. For example, BEGIN_HOUR 25 shows 23 and -1 shows 0.
        picker.setValue(Math.max(0, Math.min(max, value)));
        return picker;
    }
}
