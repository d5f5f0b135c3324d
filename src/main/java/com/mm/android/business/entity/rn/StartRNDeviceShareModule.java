/*
 * Differs from StartRNModule only by overriding defaultModuleName to return ShareList.
 */
package com.mm.android.business.entity.rn;

import com.lc.lib.rn.dispatch.protocol.bean.StartRNModule;

/**
 * 打开 RN 设备分享模块（分享列表、权限详情等页面，由 moduleName 给出）。
 */
public class StartRNDeviceShareModule<T> extends StartRNModule<T> {

    @Override
    protected String defaultModuleName() {
        return "ShareList";
    }
}
