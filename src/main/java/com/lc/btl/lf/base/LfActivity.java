package com.lc.btl.lf.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import guide.GuideRegistry;

/**
 * Activity base that builds its page from getRootLayoutId (or its view binding): the launch extras
 * go to initParam, then the root view is inflated and passes through beforeViewBind, bindView and
 * afterViewBind.
 */
public abstract class LfActivity extends AppCompatActivity {
    private View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        initParam(extras != null ? extras : new Bundle());
        int layoutId = getRootLayoutId();
        if (layoutId != 0) {
            rootView = getLayoutInflater().inflate(layoutId, null);
        } else {
            ViewBinding binding = getViewBinding();
            rootView = binding == null ? null : binding.getRoot();
        }
        if (rootView != null) {
            // The content is set first, so a page's beforeViewBind may already look its views up.
            setContentView(rootView);
            beforeViewBind(rootView);
            bindView(rootView);
            afterViewBind(rootView, savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        // The guides shown over the page go when it is left.
        GuideRegistry.onActivityLeft(this);
        super.onPause();
    }

    public int getRootLayoutId() {
        return 0;
    }

    /** A page whose layout id is 0 is built from its view binding, when it gives one. */
    public ViewBinding getViewBinding() {
        return null;
    }

    protected void initParam(Bundle bundle) {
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

    public Context getContext() {
        return this;
    }

    public LfActivity getActivity() {
        return this;
    }
}
