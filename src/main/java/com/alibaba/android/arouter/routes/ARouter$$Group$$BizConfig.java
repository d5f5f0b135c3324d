package com.alibaba.android.arouter.routes;

import M.a_2;

import O.f_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Routes of the group BizConfig, by path. Each target is named, so a page not in the build leaves its
 * route unresolved.
 */
public class ARouter$$Group$$BizConfig implements f_2 {
  @Override
  public void loadInto(Map<String, a_2> atlas) {
    atlas.put("/BizConfig/provider/LocalConfigProvider", a_2.a(RouteType.PROVIDER, "app.config.LocalConfigProvider", "/BizConfig/provider/LocalConfigProvider", "BizConfig", null, -1, Integer.MIN_VALUE));
    atlas.put("/BizConfig/provider/ServerConfigProvider", a_2.a(RouteType.PROVIDER, "app.config.GlobalConfigManager", "/BizConfig/provider/ServerConfigProvider", "BizConfig", null, -1, Integer.MIN_VALUE));
  }
}
