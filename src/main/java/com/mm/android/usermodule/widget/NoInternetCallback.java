/*
 * LoadSir page state whose view is the no-network layout from this module's resources.
 */
package com.mm.android.usermodule.widget;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.usermodule.R;

/**
 * 页面状态"无网络"：提示文字，点击重新加载。
 */
public class NoInternetCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.user_module_no_internet;
    }
}
