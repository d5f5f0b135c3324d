package com.lc.lib.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.lc.stl.mvp.MvpConnector;

import uicontract.DialogResult;

/**
 * Dialog base that builds its content from getRootLayoutId, then passes it through bindView and
 * afterViewBind, as the page bases do.
 */
public abstract class LfDialog extends Dialog implements DialogResult {

    public LfDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public abstract MvpConnector getMvpConnector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getRootLayoutId();
        if (layoutId != 0) {
            View view = getLayoutInflater().inflate(layoutId, null);
            setContentView(view);
            bindView(view);
            afterViewBind(view, savedInstanceState);
        }
    }

    public int getRootLayoutId() {
        return 0;
    }

    public void bindView(View view) {
    }

    public void afterViewBind(View view, Bundle savedInstanceState) {
    }
}
