/*
 * Gives LoadSir the layout to inflate when a page is switched to this error state.
 */
package com.mm.android.devicehomemodule.p_home;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.devicehomemodule.R;

/**
 * 首页分组页加载失败时的页面：提示网络异常，点击重新加载。
 */
public class HomeErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.home_load_error;
    }
}
