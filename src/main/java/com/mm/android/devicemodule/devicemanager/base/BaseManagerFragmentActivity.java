package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.business.dialog.LCAlertDialog;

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

    /** Whether the user's pick differs from what was saved: the title's back button then asks before leaving. */
    protected boolean isDataChanged() {
        return false;
    }

    /** The answer of the page's leave dialog: 1 when the user leaves without saving. */
    public void onDialogResult(int requestCode) {
    }

    public void onTitleMenuClick(int id) {
        if (id == 0 || id == 1) {
            if (isDataChanged()) {
                new LCAlertDialog.Builder(this).setTitle(R.string.common_is_abandon_change).setCancelButton(R.string.common_cancel, null)
                        .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                                onDialogResult(1);
                            }
                        }).create().show(getSupportFragmentManager(), null);
                return;
            }
            onBackPressed();
        }
    }
}
