/*
 * Registers FullLoadingControl under the IFullLoadingProvider key in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$globalbase implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The path /globalBase/LCFullLoadingControl has no provider segment, but its first segment
    // still equals the group.
    providers.put("com.lc.base.provider.IFullLoadingProvider", a_2.a(RouteType.PROVIDER, fullloading.FullLoadingControl.class, "/globalBase/LCFullLoadingControl", "globalBase", null, -1, Integer.MIN_VALUE));
  }
}
