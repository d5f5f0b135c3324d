/*
 * Dialog base that reports a page start to the page tracker when shown and a page end when
 * dismissed. It also hands out one presenter connector per dialog, created on first request and
 * reused afterwards.
 */
package com.lc.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.lc.lib.ui.base.LfDialog;
import com.lc.stl.mvp.MvpConnector;

import utils.PageTracker;

public abstract class BaseDialog extends LfDialog {
    private MvpConnector mvpConnector;

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public MvpConnector getMvpConnector() {
        if (this.mvpConnector == null) {
            this.mvpConnector = MvpConnector.create();
        }
        return this.mvpConnector;
    }

    @Override
    public void show() {
        PageTracker.onPageStart(this);
        super.show();
    }

    @Override
    public void dismiss() {
        PageTracker.onPageEnd(this);
        super.dismiss();
    }
}
