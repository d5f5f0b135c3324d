/*
 * Base for single-step tip screens in device add, built on one shared layout with an image, two
 * texts, a help link, a confirm checkbox and a next button. The parent's afterViewBind runs
 * bindViews first, which finds these views and makes this fragment their click listener. Only
 * after that are mRootView stored and the subclass's init called. Clicks are routed by view id to
 * onNextClick, to the checkbox gate or to onHelpTipClick.
 */
package com.mm.android.deviceaddmodule.base;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseTipFragment extends BaseDevAddFragment implements View.OnClickListener {

    protected ImageView tipImage;
    protected TextView tipText;
    protected TextView tipText2;
    protected TextView nextButton;
    protected TextView helpTip;
    protected CheckBox confirmCheckBox;
    protected View mRootView;

    protected abstract void init();

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        this.mRootView = rootView;
        // Runs after bindViews, so init can rely on every tip view field being set.
        init();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_base_tip_device_add;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            onNextClick();
        } else if (id == R.id.cb_confirm) {
            // Next is enabled exactly while the box is checked: ticking it enables the button, and
            // unticking disables it again.
            nextButton.setEnabled(confirmCheckBox.isChecked());
        } else if (id == R.id.help_tip) {
            onHelpTipClick();
        }
        // Reached for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    protected abstract void onNextClick();

    protected abstract void onHelpTipClick();

    @Override
    protected void initData2() {

    }

    @Override
    protected void bindViews(View rootView) {
        tipImage = rootView.findViewById(R.id.tip_img);
        tipText = rootView.findViewById(R.id.tip_txt);
        tipText2 = rootView.findViewById(R.id.tip_txt2);
        helpTip = rootView.findViewById(R.id.help_tip);
        nextButton = rootView.findViewById(R.id.tv_next);
        confirmCheckBox = rootView.findViewById(R.id.cb_confirm);
        nextButton.setOnClickListener(this);
        confirmCheckBox.setOnClickListener(this);
        helpTip.setOnClickListener(this);
    }

    protected void resizeTipImage() {
        // The cast assumes the layout places tip_img inside a RelativeLayout; the params object is
        // edited in place to give the image full width, its natural height and no margins.
        RelativeLayout.LayoutParams tipImageLayoutParams =
                (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        tipImageLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tipImageLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        tipImageLayoutParams.setMargins(0, 0, 0, 0);
    }
}
