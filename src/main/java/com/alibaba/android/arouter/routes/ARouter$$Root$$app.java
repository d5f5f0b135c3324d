/*
 * Maps five group names to their group classes in the caller's routes map.
 */
package com.alibaba.android.arouter.routes;

import O.f_2;
import O.g_2;

import java.util.Map;

public class ARouter$$Root$$app implements g_2 {
  @Override
  public void loadInto(Map<String, Class<? extends f_2>> routes) {
    // Storing a class literal does not initialize that class.
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("AppApi", ARouter$$Group$$AppApi.class);
    routes.put("bizTipApi", ARouter$$Group$$bizTipApi.class);
    routes.put("WidgetApi", ARouter$$Group$$WidgetApi.class);
    routes.put("lchttp", ARouter$$Group$$lchttp.class);
  }
}
