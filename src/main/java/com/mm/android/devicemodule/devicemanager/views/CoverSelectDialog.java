/*
 * Shows a bottom sheet of three stacked text buttons: take photo, pick from album, and cancel. The
 * first two only call the matching listener method and leave the dialog open; only cancel
 * dismisses it here.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

/**
 * Asks where a new device cover comes from: a photo taken now or one from the album.
 */
public class CoverSelectDialog extends Dialog {
    public interface OnCoverSelectListener {
        void onTakePhoto();

        void onSelectAlbum();
    }

    public CoverSelectDialog(Context context, final OnCoverSelectListener listener) {
        super(context);
        // Must run before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // listener is dereferenced only when a button is tapped, so a null listener fails at tap
        // time rather than at construction.
        root.addView(button(context, R.string.device_manager_take_photo, () -> listener.onTakePhoto()));
        root.addView(button(context, R.string.device_manager_select_from_album, () -> listener.onSelectAlbum()));
        root.addView(button(context, R.string.common_cancel, this::dismiss));
        setContentView(root);
        // Anchors the window to the bottom edge, full width and as tall as the buttons.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, int text, Runnable action) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, not dp.
        tv.setPadding(24, 32, 24, 32);
        tv.setOnClickListener(v -> action.run());
        return tv;
    }
}
