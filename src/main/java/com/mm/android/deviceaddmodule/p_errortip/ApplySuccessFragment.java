/*
 * Shows the request-sent confirmation layout. It binds no views or data, and its click handler
 * only records the click for analytics.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import android.view.View;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ApplySuccessFragment
        extends BaseDevAddFragment
        implements View.OnClickListener
{
    public ApplySuccessFragment() {}
    
    public static ApplySuccessFragment newInstance()
    {
        return new ApplySuccessFragment();
    }
    
    @Override
    public int getRootLayoutId()
    {
        return R.layout.fragment_apply_success;
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View paramView)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }

    @Override
    protected void initData2() {}
    @Override
    protected void bindViews(View paramView) {}
    
    @Override
    public boolean onBackPressed()
    {
        // Back closes the whole host activity instead of returning to an earlier add step, and
        // false is handed back to the caller.
        getHostActivity().finish();
        return false;
    }
}
