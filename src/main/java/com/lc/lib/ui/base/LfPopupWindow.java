package com.lc.lib.ui.base;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window base of the UI kit.
 */
public abstract class LfPopupWindow extends PopupWindow {

    protected LfPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
