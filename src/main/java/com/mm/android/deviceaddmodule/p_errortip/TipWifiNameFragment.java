/*
 * Shows a fixed Wi-Fi-name tip taken entirely from its layout; it reads no data and binds no
 * views, so both hooks stay empty.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import android.view.View;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;

public class TipWifiNameFragment extends BaseDevAddFragment {
    public static TipWifiNameFragment newInstance() {
        TipWifiNameFragment fragment = new TipWifiNameFragment();
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_tip_wifi_name;
    }

    @Override
    protected void initData2() {
    }

    @Override
    protected void bindViews(View view) {

    }

}
