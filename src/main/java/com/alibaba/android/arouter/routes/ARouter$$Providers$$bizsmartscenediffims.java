package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Uses a key and group separate from ISelroNia's, so both can be registered in the same map.
 */
public class ARouter$$Providers$$bizsmartscenediffims implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    providers.put("com.mm.android.selronia.api.api.ISelroNiaDiff", a_2.a(RouteType.PROVIDER, smartscenediff.SmartDiffProvider.class, "/SmartDiff/provider/SmartDiffProvider", "SmartDiff", null, -1, Integer.MIN_VALUE));
  }
}
