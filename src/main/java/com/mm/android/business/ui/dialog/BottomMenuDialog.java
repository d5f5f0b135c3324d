/*
 * Builds a bottom dialog whose whole content comes from the fragment arguments: createContent
 * reads the title, message and button list and makes one view for each, and onCreateDialog puts
 * that view in a title-less window pinned to the bottom edge at full width. Each button's tap goes
 * to the listener field and then, unless setAutoDismiss(false) was called, closes the dialog.
 */
package com.mm.android.business.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A menu at the bottom of the screen: an optional title ("TITLE") and message ("MESSAGE",
 * "MESSAGE_GRAVITY"; the message is a string id or a text), then one button per CommonMenu4Lc of "BUTTON_KEY_LIST". A tap on a button
 * tells the listener and closes the menu.
 */
public class BottomMenuDialog extends DialogFragment {
    /**
     * A plain field, so it is not kept if the system recreates the fragment; it must be set again
     * then.
     */
    private OnMenuClickListener listener;
    private boolean autoDismiss = true;

    /**
     * Told of the button tapped. Callers override one of the three forms; each default hands on to
     * the next, and the dialog calls the first.
     */
    public interface OnMenuClickListener {
        default void onMenuClick(CommonMenu4Lc menu) {
            onItemClick(menu);
        }

        default void onItemClick(CommonMenu4Lc menu) {
            onMenuItemClick(menu);
        }

        default void onMenuItemClick(CommonMenu4Lc menu) {
        }
    }

    public void setOnClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContent());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private View createContent() {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // With no arguments an empty Bundle is read instead, so the dialog opens with no title,
        // message or buttons rather than failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.containsKey("TITLE")) {
            TextView title = new TextView(requireContext());
            // TITLE is read as an int, so it must be a string resource id.
            title.setText(args.getInt("TITLE"));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            root.addView(title);
        }
        if (args.containsKey("MESSAGE")) {
            TextView message = new TextView(requireContext());
            Object text = args.get("MESSAGE");
            // An Integer is taken as a string resource id; any other value is shown through
            // String.valueOf, so a null value shows as "null".
            if (text instanceof Integer) {
                message.setText((Integer) text);
            } else {
                message.setText(String.valueOf(text));
            }
            message.setGravity(args.getInt("MESSAGE_GRAVITY", Gravity.CENTER));
            root.addView(message);
        }
        ArrayList<CommonMenu4Lc> buttons = args.getParcelableArrayList("BUTTON_KEY_LIST");
        if (buttons != null) {
            for (final CommonMenu4Lc menu : buttons) {
                TextView button = new TextView(requireContext());
                button.setGravity(Gravity.CENTER);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                button.setPadding(pad, pad, pad, pad);
                // Each style field of CommonMenu4Lc counts as unset at 0, so a button keeps the
                // TextView defaults for any field left at 0.
                if (menu.getStringId() != 0) {
                    button.setText(menu.getStringId());
                }
                // The colour is set after the text appearance, so colorId wins over the
                // appearance's colour; the text size below is read in pixels, not sp.
                if (menu.getTextAppearance() != 0) {
                    button.setTextAppearance(menu.getTextAppearance());
                }
                if (menu.getColorId() != 0) {
                    button.setTextColor(ContextCompat.getColor(requireContext(), menu.getColorId()));
                }
                if (menu.getTextSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu.getTextSize());
                }
                if (menu.getDrawId() != 0) {
                    button.setBackgroundResource(menu.getDrawId());
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] m = menu.getMargins();
                // The margins array is read as left, top, right, bottom and must hold at least
                // four values.
                lp.setMargins(m[0], m[1], m[2], m[3]);
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onMenuClick(menu);
                    }
                    // The listener runs before the dismiss; the state-loss variant does not throw
                    // if the activity state was already saved.
                    if (autoDismiss) {
                        dismissAllowingStateLoss();
                    }
                });
                root.addView(button, lp);
            }
        }
        return root;
    }
}
