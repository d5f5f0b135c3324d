/*
 * Puts one provider entry keyed by ICivilClientProvider into the caller's map, pointing at
 * CivilClientProvider.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$lchttprest implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The path has no provider segment, and the group lchttprest is its first segment.
    providers.put("com.lc.lib.http.provider.ICivilClientProvider", a_2.a(RouteType.PROVIDER, httprest.CivilClientProvider.class, "/lchttprest/ICivilClient", "lchttprest", null, -1, Integer.MIN_VALUE));
  }
}
