/*
 * Text view that drops to half opacity when disabled and returns to full opacity when enabled
 * again.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 手势页统一样式的文字：不可用时半透明。
 */
public class CommStyleTextView extends AppCompatTextView {

    public CommStyleTextView(Context context) {
        super(context);
    }

    public CommStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
