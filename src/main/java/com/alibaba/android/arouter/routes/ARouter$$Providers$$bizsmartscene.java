/*
 * Puts one provider entry keyed by the ISelroNia string into the caller's map, with group Smart.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizsmartscene implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The path prefix matches the group.
    providers.put("com.mm.android.selronia.api.api.ISelroNia", a_2.a(RouteType.PROVIDER, selronia.SmartProvider.class, "/Smart/provider/SmartProvider", "Smart", null, -1, Integer.MIN_VALUE));
  }
}
