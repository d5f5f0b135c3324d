package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lc.base.BaseActivity;

/**
 * The page base of the device settings screens. After the presenter and the root layout are set
 * up it lays out the page (initLayout), reads its data (initData) and builds its views
 * (initView: the title, the title bar and the bottom bar). The title's back button (menu id 0 or
 * 1) leaves the page.
 */
public abstract class BaseManagerFragmentActivity<T> extends BaseActivity<T> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unInit();
    }

    /** Releases what the page holds (its handlers) when it is destroyed. */
    public void unInit() {
    }

    protected void initLayout() {
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        initTitleBar();
        initBottomBar();
        initBackView();
        xj();
    }

    protected View initTitleView() {
        return null;
    }

    protected View initTitleBar() {
        return null;
    }

    protected View initBottomBar() {
        return null;
    }

    /** The title under the shrunk name the TLS page gives it. */
    protected View xj() {
        return null;
    }

    /** The page's own back button, for pages without a title that has one. */
    protected View initBackView() {
        return null;
    }

    /** Whether the page holds changes not yet saved. */
    protected boolean hasChanged() {
        return false;
    }

    /** Whether the page's edits differ from what was loaded (pages that compare values). */
    protected boolean isModified() {
        return false;
    }

    public void onTitleMenuClick(int id) {
        if (id == 0 || id == 1) {
            onBackPressed();
        }
    }
}
