/*
 * Adds one provider entry to the caller's map, keyed by the IVas string and pointing at
 * VasServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizvas implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group is VasApi, which is also the path prefix.
    providers.put("com.mm.lc.vasapi.IVas", a_2.a(RouteType.PROVIDER, vas.impl.VasServiceImpl.class, "/VasApi/provider/VasProviderPath", "VasApi", null, -1, Integer.MIN_VALUE));
  }
}
