/*
 * The root view is inflated against the container without being attached, and kept in a field for
 * getRootView.
 */
package com.lc.btl.lf.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import uicontract.DialogResult;

/**
 * Dialog fragment base that builds its view from getRootLayoutId, then passes it through
 * beforeViewBind, bindView and afterViewBind.
 */
public abstract class LfDialogFragment extends DialogFragment implements DialogResult {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getRootLayoutId();
        // A layout id of 0 gives no view, and the fragment framework then skips onViewCreated, so
        // none of the bind hooks run.
        rootView = layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run in a fixed order once the view exists, so afterViewBind sees whatever
        // bindView set up.
        beforeViewBind(view);
        bindView(view);
        afterViewBind(view, savedInstanceState);
    }

    public int getRootLayoutId() {
        return 0;
    }

    public void beforeViewBind(View rootView) {
    }

    public void bindView(View rootView) {
    }

    public void afterViewBind(View rootView, Bundle savedInstanceState) {
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isViewActive() {
        // False once the fragment is detached, so late callbacks can test it before touching the
        // view.
        return getActivity() != null && isAdded();
    }
}
