/*
 * Builds a settings page's title bar in code and turns taps on its two icons into one callback
 * carrying ID_LEFT or ID_RIGHT. Nothing is drawn for the right icon until setTitleAndMenu gives it
 * an image and makes it visible; taps do nothing while no listener is set.
 */
package com.mm.android.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a settings page: a back button (menu id 1), the title, and a right menu (menu id 2).
 */
public class CommonSettingTitle extends LinearLayout {
    public static final int ID_LEFT = 1;
    public static final int ID_RIGHT = 2;
    private final ImageView leftIv;
    private final TextView titleTv;
    private final ImageView rightIv;
    private OnTitleClickListener onTitleClickListener;

    public interface OnTitleClickListener {
        void onTitleMenuClick(int id);
    }

    /** A listener that takes every menu click as one "settings title" click. */
    public interface OnSettingTitleClickListener extends OnTitleClickListener {
        void onSettingTitleClick(int id);

        /**
         * Routes the base callback to onSettingTitleClick, so implementers write only that method.
         */
        @Override
        default void onTitleMenuClick(int id) {
            onSettingTitleClick(id);
        }
    }

    public CommonSettingTitle(Context context) {
        this(context, null);
    }

    public CommonSettingTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both icons are 44 dp squares, so the title, weighted between them, sits in the middle of
        // the bar.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        leftIv = new ImageView(context);
        leftIv.setBackgroundColor(Color.GRAY);
        leftIv.setContentDescription("back");
        leftIv.setOnClickListener(v -> onMenuClick(ID_LEFT));
        addView(leftIv, new LayoutParams(size, size));
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTextColor(Color.BLACK);
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightIv = new ImageView(context);
        // INVISIBLE rather than GONE keeps the right square's space, so the title stays centred
        // even with no menu.
        rightIv.setVisibility(INVISIBLE);
        rightIv.setOnClickListener(v -> onMenuClick(ID_RIGHT));
        addView(rightIv, new LayoutParams(size, size));
    }

    private void onMenuClick(int id) {
        if (onTitleClickListener != null) {
            onTitleClickListener.onTitleMenuClick(id);
        }
    }

    /**
     * setTitleText, setTitle and setTitleCenter all set the same text view the same way; the title
     * is centred by its gravity whichever is used.
     */
    public void setTitleText(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleCenter(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleAndMenu(int titleRes, int rightDrawableRes) {
        titleTv.setText(titleRes);
        rightIv.setImageResource(rightDrawableRes);
        rightIv.setVisibility(VISIBLE);
    }

    public void setMenuEnabled(boolean enabled, int id) {
        // Any id other than ID_LEFT selects the right icon; a disabled icon is drawn at 40% alpha
        // and no longer takes taps.
        ImageView menu = id == ID_LEFT ? leftIv : rightIv;
        menu.setEnabled(enabled);
        menu.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }
}
