/*
 * Shows a static tip layout chosen by getRootLayoutId. Nothing is bound or loaded, so the page's
 * content comes entirely from that layout.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import android.view.View;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;

public class TipNotSupport5GFragment
        extends BaseDevAddFragment
{
    public TipNotSupport5GFragment() {}
    
    public static TipNotSupport5GFragment newInstance()
    {
        return new TipNotSupport5GFragment();
    }
    
    @Override
    public int getRootLayoutId()
    {
        return R.layout.fragment_tip_not_support_5g;
    }
    @Override
    protected void initData2() {}
    @Override
    protected void bindViews(View paramView) {}
    
    
}
