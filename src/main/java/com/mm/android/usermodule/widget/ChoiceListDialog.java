/*
 * Shows the given strings as a one-choice list in an AlertDialog. The caller builds it with a
 * context and the options, may set a listener, then calls show. A tap closes the dialog and then
 * reports the tapped position and text.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * 底部选项列表（拍照/相册等）：点中一项后关闭并回调其序号和文字。
 */
public class ChoiceListDialog {

    public interface OnItemClickListener {
        void onItemClick(int index, String key);
    }

    private final Context context;
    private final List<String> options;
    private OnItemClickListener listener;

    public ChoiceListDialog(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String[] items = options.toArray(new String[0]);
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // which is the tapped row's position, so items[which] is its text.
                            // With no listener set, a tap only closes the dialog.
                            listener.onItemClick(which, items[which]);
                        }
                    }
                })
                .show();
    }
}
