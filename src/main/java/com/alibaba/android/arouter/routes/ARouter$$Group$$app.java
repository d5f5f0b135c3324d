package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group app, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$app implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/app/activity/MainActivity", a_2.a(RouteType.ACTIVITY, "com.mm.android.ims.MainActivity", "/app/activity/MainActivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/provider/APPProvider", a_2.a(RouteType.PROVIDER, "com.mm.android.ims.provider.AppProvider", "/app/provider/APPProvider", "app", null, -1, Integer.MIN_VALUE));
  }
}
