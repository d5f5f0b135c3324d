/*
 * Shows an array of strings as a tappable list in an AlertDialog. A tap closes it and reports the
 * position and text to the listener, if one is set. The setter returns this for chaining, and show
 * returns the dialog it opened.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 选项列表对话框：点中一项后关闭并回调其位置和文字。
 */
public class OptionPickerDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String option);
    }

    private final Context context;
    private final String[] options;
    private OnItemSelectedListener listener;

    public OptionPickerDialog(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    public OptionPickerDialog setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // With no listener set, a tap only closes the dialog.
                            listener.onItemSelected(which, options[which]);
                        }
                    }
                })
                .show();
    }
}
