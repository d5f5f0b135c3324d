/*
 * Maps the group name Adv to its group class in the caller's routes map.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

public class ARouter$$Root$$bizadv implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("Adv", ARouter$$Group$$Adv.class);
  }
}
