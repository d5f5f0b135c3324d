/*
 * A DialogFragment that builds a platform AlertDialog from settings held by AlertDialogBuilder.
 * The builder only records string resource ids and listeners. create() attaches it to a new
 * fragment, and onCreateDialog reads it when the fragment is shown. A zero id leaves out that
 * title, message or button. Each button calls its listener with the fragment, BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and checked always false.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A rounded alert with a title, a message and up to two buttons, built by AlertDialogBuilder.
 */
public class LCRoundAlertDialog extends DialogFragment {
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;
    /**
     * Held only in memory, not in the fragment arguments. A fragment recreated by the system
     * therefore has null here and builds a bare dialog.
     */
    private AlertDialogBuilder builder;

    public interface OnDialogButtonListener {
        void onButtonClick(LCRoundAlertDialog dialog, int btnType, boolean checked);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext());
        // Null when the fragment was not made through create() or was recreated by the system.
        if (builder != null) {
            if (builder.title != 0) {
                b.setTitle(builder.title);
            }
            if (builder.message != 0) {
                b.setMessage(builder.message);
            }
            if (builder.positiveText != 0) {
                // The listener is looked up at click time. With a null listener the button still
                // shows and still closes the dialog, but reports nothing.
                b.setPositiveButton(builder.positiveText, (d, w) -> {
                    if (builder.positiveListener != null) {
                        builder.positiveListener.onButtonClick(this, BUTTON_POSITIVE, false);
                    }
                });
            }
            if (builder.negativeText != 0) {
                b.setNegativeButton(builder.negativeText, (d, w) -> {
                    if (builder.negativeListener != null) {
                        builder.negativeListener.onButtonClick(this, BUTTON_NEGATIVE, false);
                    }
                });
            }
        }
        return b.create();
    }

    public static class AlertDialogBuilder {
        private int title;
        private int message;
        private int positiveText;
        private int negativeText;
        private OnDialogButtonListener positiveListener;
        private OnDialogButtonListener negativeListener;

        /**
         * The context is not kept or used.
         */
        public AlertDialogBuilder(Context context) {
        }

        public AlertDialogBuilder setTitle(int title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(int message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int text, OnDialogButtonListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int text, OnDialogButtonListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public LCRoundAlertDialog create() {
            // Each call makes a new fragment that shares this builder. Setter calls made before a
            // fragment creates its dialog still change what that fragment shows.
            LCRoundAlertDialog dialog = new LCRoundAlertDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
