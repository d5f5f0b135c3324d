/*
 * Adds two group entries, bleLock and BleLockModule, each mapped to its own group class.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

public class ARouter$$Root$$bizblelock implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    routes.put("bleLock", ARouter$$Group$$bleLock.class);
    routes.put("BleLockModule", ARouter$$Group$$BleLockModule.class);
  }
}
