/*
 * Subclasses override the empty hooks they need: onCreate inflates getRootLayoutId's layout, makes
 * it the content view, then calls bindView and afterViewBind in that order.
 */
package com.lc.lib.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lc.stl.mvp.MvpConnector;

import uicontract.DialogResult;

/**
 * Dialog base that builds its view from getRootLayoutId when created, then passes it through
 * bindView and afterViewBind.
 */
public abstract class LfDialog extends Dialog implements DialogResult {

    public LfDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getRootLayoutId();
        // With the default id of 0 no view is built and neither hook runs.
        if (layoutId != 0) {
            // Inflated with no parent, so the layout root's own layout attributes are not applied.
            View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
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

    public MvpConnector getMvpConnector() {
        return null;
    }
}
