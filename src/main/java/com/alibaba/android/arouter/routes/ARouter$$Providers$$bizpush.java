/*
 * Registers PushBizManagerProvider under the IPushProvider key in the map the caller supplies,
 * with group lcBizPush.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizpush implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group equals the path's first segment.
    providers.put("com.lc.push.api.IPushProvider", a_2.a(RouteType.PROVIDER, push.PushBizManagerProvider.class, "/lcBizPush/provider/PushBizManagerProvider", "lcBizPush", null, -1, Integer.MIN_VALUE));
  }
}
