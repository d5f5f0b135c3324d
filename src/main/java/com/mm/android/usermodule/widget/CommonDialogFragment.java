/*
 * Builds a plain AlertDialog from the fragment's argument bundle, with a title, a message, an
 * optional icon and up to two buttons.
 */
package com.mm.android.usermodule.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 指纹相关的通用提示弹窗：参数 commonIcon、commonTitle、commonTips、commonLeftBtnText、
 * commonRightBtnText，文字为空的按钮不显示，点按钮关闭弹窗。
 */
public class CommonDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments an empty bundle is used, which gives a dialog with no title, message,
        // icon or buttons.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("commonTitle"))
                .setMessage(args.getString("commonTips"));
        int icon = args.getInt("commonIcon", 0);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        String left = args.getString("commonLeftBtnText");
        if (!TextUtils.isEmpty(left)) {
            // A null click listener means the button only closes the dialog, and nothing is
            // reported back.
            builder.setNegativeButton(left, null);
        }
        String right = args.getString("commonRightBtnText");
        if (!TextUtils.isEmpty(right)) {
            builder.setPositiveButton(right, null);
        }
        return builder.create();
    }
}
