/*
 * Builds its whole layout in code inside onCreateDialog: a hint text, a numeric password field, a
 * hidden error line and two buttons, wrapped in an AlertDialog. The error line exists only after
 * onCreateDialog has run, so showError called before that does nothing. Once shown, an error stays
 * visible until the next confirm tap.
 */
package com.mm.android.blelockmodule.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lc.base.BaseDialogFragment;

/**
 * Asks for a lock's manager password under a title and a hint. Confirm hands the password to the
 * listener and leaves the dialog open for the result (showError tells a wrong one); cancel asks the
 * listener to close it.
 */
public class BleManagerCipherInputDialog extends BaseDialogFragment {

    public interface CipherInputListener {
        void onPasswordEntered(int reason, String password);

        void cancel();
    }

    private final CipherInputListener listener;
    /**
     * Title and hint are string resource ids, passed as ints to setTitle and setText.
     */
    private final int title;
    private final int content;
    private TextView errorTv;

    public BleManagerCipherInputDialog(CipherInputListener listener, int title, int content) {
        this.listener = listener;
        this.title = title;
        this.content = content;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels. At density 2.0, pad is 32, giving 32 px at the sides and 16 px at top
        // and bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        TextView contentTv = new TextView(context);
        contentTv.setText(content);
        layout.addView(contentTv);
        EditText input = new EditText(context);
        // Accepts digits only and shows them masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(input);
        errorTv = new TextView(context);
        errorTv.setVisibility(View.GONE);
        layout.addView(errorTv);
        Button cancel = new Button(context);
        cancel.setText(com.mm.android.blelockmodule.R.string.common_cancel);
        // Only tells the listener; closing the dialog is left to it.
        cancel.setOnClickListener(v -> listener.cancel());
        layout.addView(cancel);
        Button confirm = new Button(context);
        confirm.setText(com.mm.android.blelockmodule.R.string.common_confirm);
        confirm.setOnClickListener(v -> {
            // Hides any earlier error before the new attempt. The reason passed is always 0 here,
            // and the text may be empty.
            errorTv.setVisibility(View.GONE);
            listener.onPasswordEntered(0, input.getText().toString());
        });
        layout.addView(confirm);
        return new AlertDialog.Builder(context).setTitle(title).setView(layout).create();
    }

    public void showError(int message) {
        if (errorTv != null) {
            errorTv.setText(message);
            errorTv.setVisibility(View.VISIBLE);
        }
    }
}
