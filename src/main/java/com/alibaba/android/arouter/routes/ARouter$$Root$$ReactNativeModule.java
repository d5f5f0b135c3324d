/*
 * Adds two group entries, RN and ReactNativeModule, each mapped to its own group class in the
 * caller's routes map.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

public class ARouter$$Root$$ReactNativeModule implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("RN", ARouter$$Group$$RN.class);
    routes.put("ReactNativeModule", ARouter$$Group$$ReactNativeModule.class);
  }
}
