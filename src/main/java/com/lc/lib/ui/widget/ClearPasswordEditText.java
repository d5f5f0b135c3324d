/*
 * A ClearEditText set up for password input, with the characters masked until
 * setPasswordVisible(true) shows them in plain text.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * 密码输入框：默认隐藏明文，可切换显示。
 */
public class ClearPasswordEditText extends ClearEditText {

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setPasswordVisible(false);
    }

    public void setPasswordVisible(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // After the switch, setSelection puts the cursor after the last character.
        setSelection(length());
    }
}
