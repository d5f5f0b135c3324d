package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

/**
 * Registers the group BizConfig, not the module name PelraNiaModule.
 */
public class ARouter$$Root$$PelraNiaModule implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("BizConfig", ARouter$$Group$$BizConfig.class);
  }
}
