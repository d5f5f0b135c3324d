/*
 * Puts a single provider entry into the caller's map, keyed by the string for IMyFileManager.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizminefile implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The path prefix and the group are both bizTorvoRix.
    providers.put("com.biz.mine.file.api.IMyFileManager", a_2.a(RouteType.PROVIDER, file.rn.bridge.RnFileServiceImpl.class, "/bizTorvoRix/provider/MyFileManagerProvider", "bizTorvoRix", null, -1, Integer.MIN_VALUE));
  }
}
