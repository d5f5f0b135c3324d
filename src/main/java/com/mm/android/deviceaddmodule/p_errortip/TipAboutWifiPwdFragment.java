/*
 * Shows a fixed Wi-Fi password tip layout. It binds no views and loads no data, only giving the
 * layout id to the base fragment.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import android.view.View;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;

public class TipAboutWifiPwdFragment
        extends BaseDevAddFragment
{
    public TipAboutWifiPwdFragment() {}
    
    public static TipAboutWifiPwdFragment newInstance()
    {
        return new TipAboutWifiPwdFragment();
    }
    
    @Override
    public int getRootLayoutId()
    {
        return R.layout.fragment_tip_about_wifi_pwd;
    }

    @Override
    protected void initData2() {}
    @Override
    protected void bindViews(View paramView) {}
    
}
