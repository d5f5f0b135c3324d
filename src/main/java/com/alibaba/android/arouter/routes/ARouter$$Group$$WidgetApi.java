package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group WidgetApi, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$WidgetApi implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/WidgetApi/provider/WidgetProviderPath", a_2.a(RouteType.PROVIDER, "com.mm.android.ims.provider.WidgetUpdater", "/WidgetApi/provider/WidgetProviderPath", "WidgetApi", null, -1, Integer.MIN_VALUE));
  }
}
