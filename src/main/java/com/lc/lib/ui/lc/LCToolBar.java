/*
 * Builds its back icon and title in code: both are 48dp tall, the icon is a square at the start,
 * and the title fills the width between equal side margins; the setters change the back listener,
 * title text, color and gravity.
 */
package com.lc.lib.ui.lc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面顶部工具栏：左侧返回按钮与标题。
 */
public class LCToolBar extends FrameLayout {

    private final ImageView backView;
    private final TextView titleView;

    public LCToolBar(Context context) {
        this(context, null);
    }

    public LCToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At a density of 3.0 this is 144 pixels, cut to an int.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        addView(backView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER_VERTICAL);
        // Margins on both sides equal the icon's width, so the title never runs under the icon and
        // a centred title sits in the bar's middle.
        titleParams.leftMargin = height;
        titleParams.rightMargin = height;
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(titleView, titleParams);
        setMinimumHeight(height);
    }

    public void setOnBackClick(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setToolBarTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleGravity(int gravity) {
        // Vertical centring is always kept, so passing Gravity.CENTER_HORIZONTAL centres the title
        // both ways.
        titleView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }
}
