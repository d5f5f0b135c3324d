/*
 * Registers the single group arouter, mapped to its group class, in the routes map.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

public class ARouter$$Root$$arouterapi implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("arouter", ARouter$$Group$$arouter.class);
  }
}
