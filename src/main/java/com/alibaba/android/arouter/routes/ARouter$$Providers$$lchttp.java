/*
 * Registers LCNetScheduler, brought in by import, under the INetSchedulerProvider key with group
 * Btl.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.lc.lib.http.http.LCNetScheduler;

import java.util.Map;

public class ARouter$$Providers$$lchttp implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // Neither the group nor the path uses lchttp; both use Btl.
    providers.put("com.lc.btl.lf.http.INetSchedulerProvider", a_2.a(RouteType.PROVIDER, LCNetScheduler.class, "/Btl/provider/IHttpSchedulerProvider", "Btl", null, -1, Integer.MIN_VALUE));
  }
}
