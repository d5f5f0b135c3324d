/*
 * Keeps all choices in a Builder, and create() only hands that Builder to a new fragment; the
 * AlertDialog itself is built later in onCreateDialog. Because the fragment holds the same Builder
 * object, setter calls made after create() but before the dialog is built still show up. Each text
 * can come as a CharSequence or as a string resource id, and text() picks between them. The tick
 * box state is read at the moment a button is tapped.
 */
package com.mm.android.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lc.base.BaseDialogFragment;

/**
 * The app's alert: a title, a message, an optional tick box and up to two buttons. A button's
 * listener hears the dialog, which button (BUTTON_POSITIVE or BUTTON_NEGATIVE) and whether the box
 * was ticked; the dialog then closes.
 */
public class LCAlertDialog extends BaseDialogFragment {
    /**
     * Values given to listeners as which. Listeners get these constants, not the platform's
     * DialogInterface button values.
     */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;

    public interface OnClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean checked);
    }

    /**
     * The four sub-interfaces add no methods, so one lambda of the OnClickListener shape fits any
     * of them, and any of them can be passed where the Builder wants an OnClickListener.
     */
    public interface OnButtonClickListener extends OnClickListener {
    }

    public interface OnDialogClickListener extends OnClickListener {
    }

    public interface OnAlertClickListener extends OnClickListener {
    }

    public interface ButtonListener extends OnClickListener {
    }

    private Builder builder;
    private CheckBox checkBox;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // A fragment made without the Builder, as by plain construction, shows an empty alert with
        // no title, text or buttons.
        if (builder == null) {
            return alert.create();
        }
        alert.setTitle(text(context, builder.title, builder.titleRes));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        // 20 dp in pixels. At density 3.0, pad is 60, so 60 px at the sides, 30 px at the top and
        // none at the bottom.
        content.setPadding(pad, pad / 2, pad, 0);
        CharSequence message = text(context, builder.message, builder.messageRes);
        // The message view is left out when neither text nor a non-zero resource was set, or when
        // the text is empty.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            content.addView(messageView);
        }
        if (builder.checkBoxVisible) {
            checkBox = new CheckBox(context);
            checkBox.setText(text(context, builder.checkBoxText, builder.checkBoxTextRes));
            content.addView(checkBox);
        }
        alert.setView(content);
        // A button appears when either its text or a non-zero resource was set. Its listener may
        // be null, and then a tap only closes the dialog.
        if (builder.positiveRes != 0 || builder.positiveText != null) {
            alert.setPositiveButton(text(context, builder.positiveText, builder.positiveRes),
                    (d, w) -> notify(builder.positiveListener, BUTTON_POSITIVE));
        }
        if (builder.negativeRes != 0 || builder.negativeText != null) {
            alert.setNegativeButton(text(context, builder.negativeText, builder.negativeRes),
                    (d, w) -> notify(builder.negativeListener, BUTTON_NEGATIVE));
        }
        // Applies the Builder's cancelable, which is true unless changed, each time the dialog is
        // built.
        setCancelable(builder.cancelable);
        return alert.create();
    }

    /** Whether a tap outside or back closes the dialog; kept over the builder's choice. */
    public void setDismissible(boolean dismissible) {
        if (builder != null) {
            // Also written into the Builder, so a later rebuild of the dialog keeps this choice
            // rather than the old one.
            builder.cancelable = dismissible;
        }
        setCancelable(dismissible);
    }

    private void notify(OnClickListener listener, int which) {
        if (listener != null) {
            // checked is false when the tick box was never shown.
            listener.onClick(this, which, checkBox != null && checkBox.isChecked());
        }
    }

    private static CharSequence text(Context context, CharSequence text, int res) {
        // Direct text wins over a resource id whatever the order of the calls: with setTitle("A")
        // and setTitle(R.string.x), the title is A. Null text with resource 0 gives null.
        if (text != null) {
            return text;
        }
        return res != 0 ? context.getString(res) : null;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int titleRes;
        private CharSequence message;
        private int messageRes;
        private CharSequence positiveText;
        private int positiveRes;
        private OnClickListener positiveListener;
        private CharSequence negativeText;
        private int negativeRes;
        private OnClickListener negativeListener;
        private boolean checkBoxVisible;
        private CharSequence checkBoxText;
        private int checkBoxTextRes;
        /**
         * Defaults to true, so back or an outside tap closes the dialog unless
         * setCancelable(false) or setDismissible(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            this.titleRes = resId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int resId) {
            return setTitle(resId);
        }

        public Builder setTitleText(CharSequence title) {
            return setTitle(title);
        }

        public Builder setMessage(int resId) {
            this.messageRes = resId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int resId) {
            return setMessage(resId);
        }

        public Builder setMessageText(CharSequence message) {
            return setMessage(message);
        }

        /**
         * Both positive overloads share one listener field, so the positive button uses the
         * listener from the last call.
         */
        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.positiveRes = resId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setConfirmButton(int resId, OnClickListener listener) {
            return setPositiveButton(resId, listener);
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            this.negativeRes = resId;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelButton(int resId, OnClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        public Builder setCheckBoxVisible(boolean visible) {
            this.checkBoxVisible = visible;
            return this;
        }

        /**
         * Sets text only; the box stays hidden unless setCheckBoxVisible(true) or setCheckText is
         * called.
         */
        public Builder setCheckBoxText(int resId) {
            this.checkBoxTextRes = resId;
            return this;
        }

        public Builder setCheckBoxText(CharSequence text) {
            this.checkBoxText = text;
            return this;
        }

        /** Shows the tick box with this text. */
        public Builder setCheckText(int resId) {
            this.checkBoxVisible = true;
            return setCheckBoxText(resId);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LCAlertDialog create() {
            LCAlertDialog dialog = new LCAlertDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
