/*
 * Popup window base that takes focus, closes on outside touches, uses a fully transparent
 * background and resizes for the soft keyboard. It leaves an abstract onShow(Activity) to
 * subclasses.
 */
package com.lc.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lc.lib.ui.base.LfPopupWindow;

public abstract class BasePopupWindow extends LfPopupWindow {
    public abstract void onShow(Activity activity);

    protected BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // 16 = SOFT_INPUT_ADJUST_RESIZE
        setSoftInputMode(16);
    }
}
