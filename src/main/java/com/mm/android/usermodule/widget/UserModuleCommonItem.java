/*
 * Horizontal row built in code: a title that fills the spare width, then a loading spinner and a
 * colored switch, both hidden at first. The switch is visible only while a switch listener is set
 * and loading is hidden. A tap on the switch reports the whole row. The title can come from the
 * layout's android:text, either as a resource or as a plain string.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 账号安全页的一行：标题，右侧可选开关（设置开关监听后显示）和加载圈。
 * 标题可由布局的 android:text 给出。
 */
public class UserModuleCommonItem extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnSwitchClickListener {
        void onCommonSwitchClick(View view);
    }

    private final TextView titleView;
    private final ImageView switchView;
    private final ProgressBar loadingView;
    private OnSwitchClickListener switchClickListener;

    public UserModuleCommonItem(Context context) {
        this(context, null);
    }

    public UserModuleCommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding. The same value sizes the switch at 48 by 24 dp.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView = new ImageView(context);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(pad * 4, pad * 2));
        setSwitchSelected(false);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchClickListener != null) {
                    // Passes the row rather than the switch, so a listener shared by several rows
                    // can tell them apart.
                    switchClickListener.onCommonSwitchClick(UserModuleCommonItem.this);
                }
            }
        });
        if (attrs != null) {
            // A resource reference wins. Otherwise a literal text value is used, and with neither
            // the title stays empty.
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                titleView.setText(textRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                titleView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    public void setItemTitle(int resId) {
        titleView.setText(resId);
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.switchClickListener = listener;
        switchView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setSwitchSelected(boolean selected) {
        switchView.setSelected(selected);
        // The state is shown only through the background color: green when on, grey when off. A
        // tap does not toggle it by itself.
        switchView.setBackgroundColor(selected ? 0xFF43A047 : 0xFFBDBDBD);
    }

    public boolean isSwitchSelected() {
        return switchView.isSelected();
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
        // While loading, the switch is hidden. When loading ends, the switch shows again only if a
        // listener is set.
        switchView.setVisibility(visible || switchClickListener == null ? GONE : VISIBLE);
    }
}
