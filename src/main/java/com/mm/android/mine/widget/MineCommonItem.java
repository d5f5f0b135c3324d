/*
 * Builds a clickable horizontal row in code: a title that takes all spare width, then a fixed ">"
 * arrow. The title comes either from a string resource in the layout's android:text or later from
 * setTitle.
 */
package com.mm.android.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的-工具页的一行入口：标题加右侧箭头。标题可由布局的 android:text 给出。
 */
public class MineCommonItem extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;

    public MineCommonItem(Context context) {
        this(context, null);
    }

    public MineCommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Converts 12dp to pixels, for example 36px at density 3.0; the cast drops any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        // 标题用主题的主文字颜色，随深色、浅色模式变化
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        titleView.setTextColor(colors.getColorStateList(0));
        colors.recycle();
        // Width 0 with weight 1 lets the title fill whatever space the arrow leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView arrow = new TextView(context);
        arrow.setText(">");
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // Only a resource reference is read. A literal android:text yields the default 0,
            // which leaves the title empty.
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                titleView.setText(textRes);
            }
        }
    }

    /**
     * resId must be a string resource; it replaces any title taken from the layout.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
