/*
 * A DialogFragment whose bottom-anchored, full-width window is built in code from its arguments:
 * an optional title resource, the message text and gravity, one CheckBox per OPTIONS string, then
 * remove and cancel buttons. optionViews keeps the boxes so that getSelectedItems can read which
 * labels are ticked. Remove sends R.id.tv_remove_btn to the listener and then dismisses. Cancel
 * dismisses without calling the listener. Both dismiss through dismissAllowingStateLoss.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.devicemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The delete sheet of a device with value-added services: a title ("TITLE"), a message
 * ("MESSAGE", "MESSAGE_GRAVITY"), options to tick ("OPTIONS") and the remove button
 * (tv_remove_btn). A tap on a button tells the listener its view id.
 */
public class VasProtectRemoveBottomDialog extends DialogFragment {
    private OnViewClickListener listener;
    /**
     * Filled in onCreateDialog, so getSelectedItems returns an empty list before the dialog is
     * created.
     */
    private final List<CheckBox> optionViews = new ArrayList<>();

    public interface OnViewClickListener {
        void onViewClick(int viewId);
    }

    public void setOnClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /** The labels of the ticked options. */
    public List<String> getSelectedItems() {
        // Labels come back in OPTIONS order, and duplicate labels are kept.
        List<String> selected = new ArrayList<>();
        for (CheckBox box : optionViews) {
            if (box.isChecked()) {
                selected.add(box.getText().toString());
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // An id of 0, which is also what a missing key returns, leaves the title out entirely.
        if (args.getInt("TITLE") != 0) {
            TextView title = new TextView(requireContext());
            title.setText(args.getInt("TITLE"));
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        TextView message = new TextView(requireContext());
        message.setText(args.getString("MESSAGE", ""));
        // The gravity defaults to START when MESSAGE_GRAVITY is absent.
        message.setGravity(args.getInt("MESSAGE_GRAVITY", Gravity.START));
        root.addView(message);
        ArrayList<String> options = args.getStringArrayList("OPTIONS");
        if (options != null) {
            for (String option : options) {
                CheckBox box = new CheckBox(requireContext());
                box.setText(option);
                optionViews.add(box);
                root.addView(box);
            }
        }
        TextView remove = new TextView(requireContext());
        remove.setId(R.id.tv_remove_btn);
        remove.setText(R.string.device_manager_delete_device);
        remove.setGravity(Gravity.CENTER);
        remove.setPadding(24, 32, 24, 32);
        // The listener runs before the dismissal, so it can still call getSelectedItems while the
        // boxes hold their state.
        remove.setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(v.getId());
            }
            // Allowing state loss avoids the exception a normal dismiss throws after the host's
            // state is saved.
            dismissAllowingStateLoss();
        });
        root.addView(remove);
        TextView cancel = new TextView(requireContext());
        cancel.setText(R.string.common_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(24, 32, 24, 32);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(cancel);
        dialog.setContentView(root);
        // Places the sheet at the bottom, full width and as tall as its content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
