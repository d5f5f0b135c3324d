/*
 * Registers MineServiceImpl under the IMine key in the caller's provider map.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$imsbizmine implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group Mine matches the path's first segment.
    providers.put("com.lc.lib.api.IMine", a_2.a(RouteType.PROVIDER, app.mine.MineServiceImpl.class, "/Mine/provider/MineProvider", "Mine", null, -1, Integer.MIN_VALUE));
  }
}
