package com.mm.android.blelockmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lc.base.BaseDialogFragment;
import com.mm.android.blelockmodule.view.widget.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * A menu of buttons under an optional title and message, from its arguments: TITLE and MESSAGE
 * (string ids), MESSAGE_GRAVITY, BUTTON_KEY_LIST (the CommonMenu4Lc buttons, in order). A tap goes to
 * the click listener, and closes the menu when it dismisses itself.
 */
public class BottomMenuDialog extends BaseDialogFragment {

    public interface OnMenuClickListener {
        void onItemClick(CommonMenu4Lc menuInfo);
    }

    private OnMenuClickListener listener;
    private boolean autoDismiss;

    public void setOnClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        if (args.containsKey("TITLE")) {
            alert.setTitle(args.getInt("TITLE"));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, pad);
        if (args.containsKey("MESSAGE")) {
            TextView message = new TextView(context);
            message.setText(args.getInt("MESSAGE"));
            message.setGravity(args.getInt("MESSAGE_GRAVITY", Gravity.CENTER));
            content.addView(message);
        }
        ArrayList<CommonMenu4Lc> menus = args.getParcelableArrayList("BUTTON_KEY_LIST");
        if (menus != null) {
            for (CommonMenu4Lc menu : menus) {
                content.addView(button(context, menu));
            }
        }
        alert.setView(content);
        return alert.create();
    }

    private TextView button(Context context, CommonMenu4Lc menu) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        if (menu.getTextAppearance() != 0) {
            button.setTextAppearance(menu.getTextAppearance());
        }
        if (menu.getColorId() != 0) {
            button.setTextColor(ContextCompat.getColor(context, menu.getColorId()));
        }
        if (menu.getTextSize() > 0) {
            button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, menu.getTextSize());
        }
        if (menu.getDrawId() != 0) {
            button.setBackgroundResource(menu.getDrawId());
        }
        button.setText(menu.getStringId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int[] margins = menu.getMargins();
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        button.setLayoutParams(params);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(menu);
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        return button;
    }
}
