package com.lc.btl.lf.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import guide.GuideRegistry;

/**
 * Fragment base that builds its view from getRootLayoutId through onCreateRootView, then passes it
 * through beforeViewBind, bindView and afterViewBind. onLazyLoad runs once, the first time the view
 * is bound, before afterViewBind.
 */
public abstract class LfFragment extends Fragment {
    protected View rootView;
    private boolean lazyLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initParams(getArguments());
        rootView = onCreateRootView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beforeViewBind(view);
        bindView(view);
        // The page's presenter is made once, between binding the views and using them.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        afterViewBind(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // The guides shown over the page go when it is left.
        GuideRegistry.onFragmentLeft(this);
        super.onPause();
    }

    @Nullable
    public View onCreateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getRootLayoutId();
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
    }

    public int getRootLayoutId() {
        return 0;
    }

    public void initParams(Bundle arguments) {
    }

    public void beforeViewBind(View rootView) {
    }

    public void bindView(View rootView) {
    }

    public void afterViewBind(View rootView, Bundle savedInstanceState) {
    }

    public void onLazyLoad() {
    }

    public View getRootView() {
        return rootView;
    }

    public Fragment getFragment() {
        return this;
    }

    public boolean isViewActive() {
        return getActivity() != null && isAdded();
    }
}
