/*
 * newInstance and buildArguments store the inputs in a Bundle, which onCreateDialog reads back. It
 * clamps the start index and builds a vertical layout holding an optional sub-title and a
 * NumberPicker. It wraps that layout in an AlertDialog whose confirm handler is replaced after the
 * dialog shows.
 */
package com.mm.android.mine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mine.R;

import java.util.ArrayList;

/**
 * 单列滚轮选择弹窗：标题、副标题、选项列表和初始选中项；点确定时回调监听，由调用方读取选中项并关闭。
 */
public class SingleWheelPickerRoundDialog extends DialogFragment {

    /**
     * Bundle keys shared by buildArguments and onCreateDialog, which must stay the same on both
     * sides.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "subTitle";
    private static final String KEY_OPTIONS = "options";
    private static final String KEY_SELECTED = "selected";

    /**
     * Kept only in memory, not in the arguments; when it is null, confirm just dismisses.
     */
    private View.OnClickListener confirmListener;
    private NumberPicker picker;
    /**
     * The clamped start index, later the confirmed one; it is 0 until onCreateDialog runs.
     */
    private int selectedIndex;

    public static SingleWheelPickerRoundDialog newInstance(String title, String subTitle, ArrayList<String> options, int selectedIndex) {
        SingleWheelPickerRoundDialog dialog = new SingleWheelPickerRoundDialog();
        dialog.setArguments(buildArguments(title, subTitle, options, selectedIndex));
        return dialog;
    }

    protected static Bundle buildArguments(String title, String subTitle, ArrayList<String> options, int selectedIndex) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUB_TITLE, subTitle);
        args.putStringArrayList(KEY_OPTIONS, options);
        args.putInt(KEY_SELECTED, selectedIndex);
        return args;
    }

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public int getSelectedIndex() {
        // With no picker yet, the stored index is returned; afterwards it is the wheel's current
        // position, even without confirm.
        return picker != null ? picker.getValue() : selectedIndex;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Missing arguments or options fall back to empty values instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<String> options = args.getStringArrayList(KEY_OPTIONS);
        if (options == null) {
            options = new ArrayList<>();
        }
        // Clamps the index to 0..size-1. With 5 options, 7 becomes 4 and -2 becomes 0; with no
        // options the bound is max(0, -1) = 0.
        selectedIndex = Math.max(0, Math.min(args.getInt(KEY_SELECTED, 0), Math.max(0, options.size() - 1)));

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        String subTitle = args.getString(KEY_SUB_TITLE);
        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = new TextView(requireContext());
            subTitleView.setText(subTitle);
            content.addView(subTitleView);
        }
        picker = new NumberPicker(requireContext());
        if (!options.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(options.size() - 1);
            picker.setDisplayedValues(options.toArray(new String[0]));
            picker.setValue(selectedIndex);
        }
        // Set after the range because changing min or max recomputes wrapping; turned off so the
        // wheel stops at the ends.
        picker.setWrapSelectorWheel(false);
        content.addView(picker);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setView(content)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, null)
                .create();
        // The positive button exists only once the dialog shows; replacing its listener removes
        // AlertDialog's automatic dismiss, so a set confirmListener must dismiss itself.
        dialog.setOnShowListener(d -> {
            Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setOnClickListener(v -> {
                selectedIndex = picker.getValue();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            });
        });
        return dialog;
    }
}
