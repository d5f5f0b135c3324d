/*
 * Registers SimplePlayProvider under the ISimplePlay key in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$bizsimpleplay implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group SimplePlay is also the first segment of the path.
    providers.put("com.lc.lib.api.ISimplePlay", a_2.a(RouteType.PROVIDER, simpleplay.SimplePlayProvider.class, "/SimplePlay/provider/SimplePlayProvider", "SimplePlay", null, -1, Integer.MIN_VALUE));
  }
}
