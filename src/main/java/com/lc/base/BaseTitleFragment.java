/*
 * Fragment base that, before the view is bound, looks for a toolbar with the header id. When one
 * exists, it wires the back button to onBackClick, sets the title from getTitleResId unless that
 * is -1, and pads the toolbar under the status bar.
 */
package com.lc.base;

import android.view.View;

import com.lc.lib.ui.lc.LCToolBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import uicontract.TitleBarPage;

public abstract class BaseTitleFragment extends BaseFragment implements TitleBarPage {
    protected LCToolBar toolBar;

    @Override
    public void beforeViewBind(View view) {
        super.beforeViewBind(view);
        this.toolBar = (LCToolBar) view.findViewById(R.id.header_);
        if (this.toolBar != null) {
            this.toolBar.setOnBackClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    BaseTitleFragment.this.onBackClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            int titleResId = getTitleResId();
            // -1 is the default, and it leaves the toolbar's title untouched.
            if (titleResId != -1) {
                this.toolBar.setToolBarTitle(titleResId);
            }
            applyStatusBarPadding(this.toolBar);
        }
    }

    protected int getTitleResId() {
        return -1;
    }

    /**
     * Empty by default, so the back button does nothing unless a subclass overrides this.
     */
    protected void onBackClick() {
    }
}
