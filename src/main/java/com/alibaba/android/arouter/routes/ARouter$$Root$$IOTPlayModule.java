/*
 * Maps the group name IOTPlayModule to its group class, which the map's type bound requires to be
 * a subtype of f_2.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

public class ARouter$$Root$$IOTPlayModule implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("IOTPlayModule", ARouter$$Group$$IOTPlayModule.class);
  }
}
