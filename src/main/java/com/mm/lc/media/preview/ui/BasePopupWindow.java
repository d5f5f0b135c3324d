package com.mm.lc.media.preview.ui;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 预览页弹窗的基类：按给定宽高创建
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
    }
}
