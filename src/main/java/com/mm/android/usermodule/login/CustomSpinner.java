/*
 * Adds no behaviour over Spinner; it only declares the two-argument constructor that layout
 * inflation calls.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 登录页的历史账号下拉框：布局中隐藏，点击账号输入框右侧时弹出已保存的账号列表。
 */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
