/*
 * Shows a title, a message and one row per choice string, set up by a Builder that writes straight
 * into the dialog's fields before it is shown. bindView fills the inflated layout and adds a
 * clickable text row for each item; a tap reports the row's index to the item listener and then
 * dismisses. onStart and onDismiss pass the show and dismiss events on to the listeners the
 * Builder stored.
 */
package com.mm.android.business.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lc.base.BaseDialogFragment;
import com.mm.android.ims.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message and a list of choices. A tap on a choice tells the item click
 * listener its position and closes the dialog.
 */
public class DHMultiChoiceDialog extends BaseDialogFragment {

    public interface OnItemClickListener {
        void onItemClick(DHMultiChoiceDialog dialog, int position);
    }

    public interface OnShowListener {
        void onShow(DHMultiChoiceDialog dialog);
    }

    private String title;
    private String message;
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnShowListener onShowListener;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public int getRootLayoutId() {
        return R.layout.dh_multi_choice_dialog;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_message)).setText(message);
        LinearLayout itemLayout = rootView.findViewById(R.id.ll_items);
        // One row per item in list order, so position 0 is the first string given to setItems; an
        // empty list leaves the container with no rows.
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            // Inflated with attachToRoot false, so the row gets the container's layout params but
            // is attached by the addView call below.
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.dh_multi_choice_dialog_item, itemLayout, false);
            item.setText(items.get(i));
            // The listener runs before dismiss, and the dialog closes even when no listener was
            // set.
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, position);
                }
                dismiss();
            });
            itemLayout.addView(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so the show listener can be called more than
        // once for one dialog.
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Created together with the builder; every setter writes into this instance and build
         * returns it as is, so two build calls give the same dialog.
         */
        private final DHMultiChoiceDialog dialog = new DHMultiChoiceDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            // The string is resolved at once with the builder's context, not when the dialog is
            // shown.
            dialog.title = context.getString(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            dialog.message = context.getString(resId);
            return this;
        }

        public Builder setItems(List<String> items) {
            // Copies the caller's strings into the dialog's own list, so later changes to the
            // caller's list do not reach the dialog.
            dialog.items.clear();
            dialog.items.addAll(items);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            dialog.onItemClickListener = listener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            dialog.onShowListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.onDismissListener = listener;
            return this;
        }

        public DHMultiChoiceDialog build() {
            return dialog;
        }
    }
}
