package com.lc.lib.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 控件布局的通用小工具。
 */
public class CommonItem {

    /** 设置控件外边距（像素） */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
